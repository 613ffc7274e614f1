package app.licensing;

import com.mc.headphones.ui.WebBrowserActivity;

import app.util.LazyFactory;
import app.util.SupplierHelper;
import parsedSlotR.Component;

/**
 * Binds one WebBrowserActivity. create passes it to reloadI, and get defers to
 * SupplierHelper.resolve.
 */
public final class WebBrowserProviderZ implements LazyFactory.Supplier {
	public final WebBrowserActivity activity;

	public WebBrowserProviderZ(WebBrowserActivity webBrowserActivity) {
		this.activity = webBrowserActivity;
	}

	@Override
	public final Component create() {
		return WebBrowserActivity.reloadI(this.activity);
	}

	@Override
	public Object get() {
		return SupplierHelper.resolve(this);
	}
}
