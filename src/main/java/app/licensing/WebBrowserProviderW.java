package app.licensing;

import com.mc.headphones.ui.WebBrowserActivity;

import app.util.LazyFactory;
import app.util.SupplierHelper;
import parsedSlotR.Component;

/**
 * Binds one WebBrowserActivity. create passes it to reloadR, and get defers to
 * SupplierHelper.resolve.
 */
public final class WebBrowserProviderW implements LazyFactory.Supplier {
	public final WebBrowserActivity activity;

	public WebBrowserProviderW(WebBrowserActivity webBrowserActivity) {
		this.activity = webBrowserActivity;
	}

	@Override
	public final Component create() {
		return WebBrowserActivity.reloadR(this.activity);
	}

	@Override
	public Object get() {
		return SupplierHelper.resolve(this);
	}
}
