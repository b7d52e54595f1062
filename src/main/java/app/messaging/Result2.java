/*
 * Accumulates a reply's data: now holds the latest piece, while for streaming results text keeps
 * the comma-joined JSON of all pieces and all holds its parsed form. Non-streaming results ignore
 * both append methods.
 */
package app.messaging;

import app.util2.JsonUtils;

public final class Result2 {
    public Object all;
    public Object now;
    public boolean streaming;
    public String text;

    public Result2(Object obj, boolean z) {
        this.streaming = z;
        if (this.streaming) {
            this.text = JsonUtils.toJsonString(obj);
            // Until the first append, all is the single first value, not a list.
            this.all = obj;
        }
        this.now = obj;
    }

    public Result2() {
    }

    public final void appendItem(Object obj) {
        if (this.streaming && obj != null) {
            this.text += "," + JsonUtils.toJsonString(obj);
            // Text 1 then item 2 gives text 1,2, all parsed from [1,2], and now 2.
            this.all = JsonUtils.parseJson("[" + this.text + "]");
            this.now = obj;
        }
    }

    public final void appendChunk(String str) {
        // Like appendItem, text is parsed inside brackets, and now holds only the parsed new
        // chunk.
        if (this.streaming && str.length() > 0) {
            if (str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }
            this.text += "," + str;
            this.all = JsonUtils.parseJson("[" + this.text + "]");
            this.now = JsonUtils.parseJson(str);
        }
    }

    public final String toString() {
        return "Now:" + this.now + ", All:" + this.all;
    }
}
