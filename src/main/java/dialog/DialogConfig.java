package dialog;

/**
 * Look of the certificate dialogs: width as a share of the screen and the dim behind.
 */
public class DialogConfig {
    public float widthRatio = 0.8f;
    public float dimAmount = 0.5f;

    public static DialogConfig defaultConfig() {
        return new DialogConfig();
    }
}
