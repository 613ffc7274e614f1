package app.licensing;

import com.mc.headphones.ui.WebBrowserActivity;

import app.util.LazyFactory;
import app.util.SupplierHelper;
import parsedSlotR.Component;

/**
 * Binds one WebBrowserActivity. create passes it to reloadV, and get defers to
 * SupplierHelper.resolve.
 */
public final class WebBrowserProviderT implements LazyFactory.Supplier {
	public final WebBrowserActivity activity;

	public WebBrowserProviderT(WebBrowserActivity webBrowserActivity) {
		this.activity = webBrowserActivity;
	}

	@Override
	public final Component create() {
		return WebBrowserActivity.reloadV(this.activity);
	}

	@Override
	public Object get() {
		return SupplierHelper.resolve(this);
	}
}
