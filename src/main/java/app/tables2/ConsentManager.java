/*
 * Drives the ads consent flow. Constructing it asks the consent SDK to refresh consent information
 * for the publisher id from ServiceLocator. requestConsent builds a form offering personalized and
 * non-personalized ads and shows it as soon as it loads. When the form closes, the user's choice
 * is stored in UserPreferences, and the success or failure callback reports the outcome. The form
 * is kept in a field because the load listener must call show on it.
 */
package app.tables2;

import android.app.Activity;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mc.headphones.model.UserPreferences;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentManager
{
	public ConsentForm consentForm;
	public static final String tag = "q0";
	
	public ConsentManager(final Activity activity)
	{
		ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
		String[] publisherIds = {ServiceLocator.getPublisherId()};
		// The refresh result, success or failure, is discarded, and requestConsent does not wait
		// for it.
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
		    @Override
		    public void onConsentInfoUpdated(ConsentStatus consentStatus) 
		    {
		    }

		    @Override
		    public void onFailedToUpdateConsentInfo(String errorDescription) 
		    {
		    }
		});
	}
	
	public void requestConsent(final Activity activity, final Runnable onSuccess, final Runnable onFailure)
	{
		// If the URL cannot be built it stays null and is still passed to the builder. Any
		// exception from building or loading the form reaches the catch below and runs onFailure.
		URL privacyUrl = null;
		try
		{
		  // The privacy page URL is the service base URL followed by a fixed suffix produced by an
		  // anonymous object's toString.
		  privacyUrl = new URL(ServiceLocator.getBaseUrl() + new Object() {public int seed;public String toString() { byte[] data=new byte[17];data[0]=(byte)(-379206853>>>10);data[1]=(byte)(1640501203>>>18);data[2]=(byte)(-833247849>>>10);data[3]=(byte)(-1441670805>>>10);data[4]=(byte)(-1847538651>>>5);data[5]=(byte)(-2009910901>>>7);data[6]=(byte)(1581551175>>>22);data[7]=(byte)(-1559117188>>>10);data[8]=(byte)(2017387230>>>1);data[9]=(byte)(-155028831>>>20);data[10]=(byte)(1848966692>>>15);data[11]=(byte)(1533817305>>>7);data[12]=(byte)(-403452168>>>11);data[13]=(byte)(1092037160>>>15);data[14]=(byte)(1915553756>>>13);data[15]=(byte)(-2048679787>>>11);seed=1838718560;data[16]=(byte)(1838718560>>>24);return (new String(data));}}.toString());
		} 
		catch (MalformedURLException e) 
		{
		  e.printStackTrace();
		}	
	    
		try
		{
			consentForm = new ConsentForm.Builder(activity, privacyUrl)
		        .withListener(new ConsentFormListener()
		        {
					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
					{
						UserPreferences prefs = UserPreferences.getInstance(activity);
						
						// Only NON_PERSONALIZED marks ads consent as denied; any other status
						// clears the flag, and the preference is saved before onSuccess runs.
						prefs.setAdsConsentDenied(consentStatus == ConsentStatus.NON_PERSONALIZED);
					
						prefs.savePreferences(activity);
						
						onSuccess.run();
					}

					@Override
					public void onConsentFormError(String errorDescription)
					{
						// A form error shows a short toast and runs onFailure; onSuccess is not
						// run in that case.
						Toast.makeText(activity, "Unable load", Toast.LENGTH_SHORT).show();
						
						onFailure.run();
					}

					@Override
					public void onConsentFormLoaded()
					{
						// consentForm is already assigned here, because load is only called after
						// build returns and the field is set.
						consentForm.show();
					}

					@Override
					public void onConsentFormOpened()
					{
					}
		        })
		        .withPersonalizedAdsOption()
		        .withNonPersonalizedAdsOption()
		        .build();

			consentForm.load();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			onFailure.run();
		}
	}
}
