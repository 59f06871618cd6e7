package core.helper.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error and progress callbacks of a mail-core request. It is also the Volley error listener of the
 * request, so a failed request reaches onErrorResponse.
 */
public interface CommonListener extends Response.ErrorListener {

    @Override
    void onErrorResponse(VolleyError error);

    /**
     * The request body has been handed on: proccess bytes of total.
     */
    void onProccessPost(int proccess, int total);

    /**
     * Part of the answer has arrived, in percent.
     */
    void onProccessResponse(int responseProccess);
}
