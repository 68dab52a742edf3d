/*
 * Wraps a response string and turns it into a JSONObject, returning an empty object when the text
 * is not valid JSON.
 */
package app.company;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {
    private String responseText;
    private JSONObject jsonObject = new JSONObject();

    public JsonResponse(String response) {
        responseText = response;
    }

    public JSONObject parse() {
        try{
            jsonObject = new JSONObject(responseText);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }
}
