package app.ime;

/** Told of what the input method's engine reports: a suggested word, a note, a reset. */
public interface ImeEventCallback {
    void onSuggestion(String word);

    void onNotify(String note);

    void onReset();
}
