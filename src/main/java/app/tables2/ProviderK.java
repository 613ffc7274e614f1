/*
 * create returns the Component held by LicenseStrings.getProviderK; get returns whatever
 * SupplierHelper.resolve yields for this supplier.
 */
package app.tables2;

import app.util.LazyFactory;
import app.util.SupplierHelper;
import parsedSlotR.Component;

public final class ProviderK implements LazyFactory.Supplier
{
	@Override
	public final Component create()
	{
		return LicenseStrings.getProviderK();
	}
	
	@Override
	public Object get()
	{
		return SupplierHelper.resolve(this);
	}
}
