package app.licensing;

import com.mc.headphones.ui.WebBrowserActivity;

import app.util.LazyFactory;
import app.util.SupplierHelper;
import parsedSlotR.Component;

/**
 * Binds one WebBrowserActivity. create passes it to reloadQ, and get defers to
 * SupplierHelper.resolve.
 */
public final class WebBrowserProviderY implements LazyFactory.Supplier {
	public final WebBrowserActivity activity;

	public WebBrowserProviderY(WebBrowserActivity webBrowserActivity) {
		this.activity = webBrowserActivity;
	}

	@Override
	public final Component create() {
		return WebBrowserActivity.reloadQ(this.activity);
	}

	@Override
	public Object get() {
		return SupplierHelper.resolve(this);
	}
}
