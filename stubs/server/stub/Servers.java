/*
 * Starts the stand-in servers once per process, at the hosts and ports that the app's settings give
 * (string resources api_host and tm_pay_url). Used by the tests and the start command.
 */
package stub;

import android.content.Context;
import android.net.Uri;

import com.talrivex.magnifier.R;

public class Servers {

    public static ApiServer api;
    public static QuoteServer quotes;
    public static TmPayServer tmPay;

    public static synchronized void start(Context context) throws Exception {
        if (api != null) return;
        api = new ApiServer();
        api.start(context.getString(R.string.api_host));
        // the quote server: on the API server's host, at the port after the TM pay server's
        quotes = new QuoteServer(api.data);
        Uri apiHost = Uri.parse(api.host());
        quotes.start(apiHost.getHost(), apiHost.getPort() + 2);
        tmPay = new TmPayServer(context.getString(R.string.tm_pay_url));
        tmPay.start();
    }
}
