package dev.moj.pad;

import com.http.client.HttpClient;
import com.task.Task;

import org.json.JSONObject;

class GiphyFetchTask implements Task<Integer> {

    final DiaryActivity parent;

    GiphyFetchTask(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public Integer doInBackground() {
        // An empty search term asks for a random GIF; otherwise the term is appended after the tag
        // parameter.
        JSONObject response;

        // fetch giphy url
        if (DiaryActivity.gifSearchTerm.equals("")) {
            response = (JSONObject) HttpClient.getInstance()
                    .get(parent.giphyRandomUrl)
                    .request().response().asJson();
        } else {
            response = (JSONObject) HttpClient.getInstance()
                    .get(parent.giphyRandomUrl + parent.giphyTagParam + DiaryActivity.gifSearchTerm)
                    .request().response().asJson();
        }

        // If the response has no "data" object, this search fails, and one with a non-empty term
        // falls back to searching again with an empty term.
        try {
            // set payload for the result callback
            parent.jsonPayload = response.getJSONObject("data");
        } catch (Exception e) {
            if (!DiaryActivity.gifSearchTerm.equals("")) {
                parent.searchGiphy("");
            }
            throw new IllegalStateException(e);
        }

        // Returns 0 on success; the real result is left in parent.jsonPayload.
        return 0;
    }
}
