package unnamed;

/**
 * Una URL encontrada en el texto de un IMS.
 */
public class ImsUrl {

    public String url;

    public ImsUrl(String url) {
        this.url = url;
    }
}
