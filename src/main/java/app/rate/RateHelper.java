/*
 * Builds store links from a fixed store prefix and hands them to other apps through intents.
 * Sharing puts the app's own page link into a chooser as plain text; the two open methods pass a
 * link to a view intent. The app page link is built from the running package name, and the
 * developer page link from a string resource.
 */
package app.rate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mtool.acr_pro.R;

/** Sends the user to the app's store pages, or shares the app's store link. */
public class RateHelper
{
    private static final String STORE = "https://play.google.com/store/apps/";

    public void shareApp(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The link is built from the running package name, so it is the same store page that
        // openPlayStore opens.
        intent.putExtra(Intent.EXTRA_TEXT, STORE + "details?id=" + activity.getPackageName());
        // The chooser lets the user pick the target each time, titled with the share_app string.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app)));
    }

    public void openPlayStore(Activity activity)
    {
        open(activity, STORE + "details?id=" + activity.getPackageName());
    }

    public void openDeveloperPage(Activity activity)
    {
        // The developer id comes from a string resource rather than from the package.
        open(activity, STORE + "dev?id=" + activity.getString(R.string.developer_id));
    }

    private void open(Activity activity, String address)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}
