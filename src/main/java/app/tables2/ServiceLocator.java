package app.tables2;

import parsedSlotR.Component;

/**
 * LicenseStrings under the name the ads, consent and provider code uses, with the ads values and
 * the holders ProviderA..I make.
 */
public abstract class ServiceLocator extends LicenseStrings
{
	public static String getPublisherId()
	{
		return "com.mc.headphones.ads.PUBLISHER";
	}
	
	// The ads library's extras key that asks for non-personalized ads.
	public static String getAdsExtrasKey()
	{
		return "npa";
	}
	
	public static Component createComponentA()
	{
		return getProviderA();
	}
	
	public static Component createComponentB()
	{
		return getProviderB();
	}
	
	public static Component createComponentC()
	{
		return getProviderC();
	}
	
	public static Component createComponentD()
	{
		return getProviderD();
	}
	
	public static Component createComponentE()
	{
		return getProviderE();
	}
	
	public static Component createComponentF()
	{
		return getProviderF();
	}
	
	public static Component createComponentG()
	{
		return getProviderG();
	}
	
	public static Component createComponentH()
	{
		return getProviderH();
	}
	
	public static Component createComponentI()
	{
		return getProviderI();
	}
}
