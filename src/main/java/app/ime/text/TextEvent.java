package app.ime.text;

/**
 * One input: a typed character (codePoint, keyCode 0), a function key (keyCode, codePoint 0) or a
 * text (data, keyCode -4), with where it was touched.
 */
public final class TextEvent {
    public final int codePoint;
    public final int keyCode;
    public final int x;
    public final int y;
    public final boolean repeat;
    public final String data;

    private TextEvent(int codePoint, int keyCode, int x, int y, boolean repeat, String data) {
        this.codePoint = codePoint;
        this.keyCode = keyCode;
        this.x = x;
        this.y = y;
        this.repeat = repeat;
        this.data = data;
    }

    public static TextEvent create(int codePoint, int keyCode, int x, int y, boolean repeat) {
        return new TextEvent(codePoint, keyCode, x, y, repeat, null);
    }

    public static TextEvent create(String text, int keyCode) {
        return new TextEvent(0, keyCode, -1, -1, false, text);
    }

    /** The key's code: the function key's, else the character's. */
    public int getCode() {
        return keyCode != 0 ? keyCode : codePoint;
    }
}
