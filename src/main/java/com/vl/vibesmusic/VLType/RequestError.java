/*
 * Handles failed Volley requests by logging them. Network-level failures are logged as they are.
 * Other errors have their response body read as JSON and, for a 403 status, turned into a short
 * readable message. Nothing is shown to the user or returned, so the log line is the only result.
 */
package com.vl.vibesmusic.VLType;

import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.vl.vibesmusic.MainActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestError implements  Response.ErrorListener {
    private MainActivity activity;

    public RequestError(MainActivity activity) {

        this.activity = activity;

    }



    @Override
    public void onErrorResponse(VolleyError error) {

        if (error != null) {

            // NetworkError covers failures with no usable server reply, so there is no body to
            // parse.
            if (error instanceof NetworkError) {

                Log.e("RequestError", error.toString());

            } else {

                String error_message="";

                try {

                    // The body bytes are decoded with the charset named in the response headers;
                    // when networkResponse is null this throws NullPointerException, which the
                    // last catch handles.
                    String body = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    JSONObject data = jsonObject.getJSONObject("data");
                    String status = data.getString("status");

                    // Only a 403 status gets a mapped message; for any other status error_message
                    // stays empty and is logged that way under the code.
                    if (status.equals("403")){

                        error_message = "";

                        switch (message) {

                            case "Invalid Credentials.":
                                error_message = "Invalid Credentials";
                                break;

                            case "Expired token":
                                error_message = "Expired Token";
                                break;

                            case "Signature verification failed":
                                error_message = "Signature Verification failed";
                                break;

                            case "Syntax error, malformed JSON":
                                error_message = "Syntax error";
                                break;

                            default:
                                error_message = "403 Error";

                        }

                        // These code checks run after the switch and win over it: code "[jwt_auth]
                        // incorrect_password" with message "Invalid Credentials." logs "Incorrect
                        // Password".
                        if (code.equals("[jwt_auth] invalid_username")){
                            error_message = "Invalid Username";
                        }

                        if (code.equals("[jwt_auth] invalid_email")){
                            error_message = "Invalid Email";
                        }

                        if (code.equals("[jwt_auth] incorrect_password")){
                            error_message = "Incorrect Password";
                        }

                    }



                    // The server's code string is used as the log tag.
                    Log.e(code, error_message);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    error.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

            }
        } else {

            Log.e("RequestError", "Server Error! Please try again later");

        }

    }
}
