package unnamed;

/**
 * Una URL encontrada en el texto de un IMS.
 */
public class e {

    public String a;

    public e(String url) {
        this.a = url;
    }
}
