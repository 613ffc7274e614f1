package app.licensing;

import com.mc.headphones.ui.WebBrowserActivity;

import app.util.LazyFactory;
import app.util.SupplierHelper;
import parsedSlotR.Component;

/**
 * Binds one WebBrowserActivity. create passes it to reloadS, and get defers to
 * SupplierHelper.resolve.
 */
public final class WebBrowserProviderX implements LazyFactory.Supplier {
	public final WebBrowserActivity activity;

	public WebBrowserProviderX(WebBrowserActivity webBrowserActivity) {
		this.activity = webBrowserActivity;
	}

	@Override
	public final Component create() {
		return WebBrowserActivity.reloadS(this.activity);
	}

	@Override
	public Object get() {
		return SupplierHelper.resolve(this);
	}
}
