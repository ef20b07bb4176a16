// Stand-in for the host platform's URL service: the base URL is the system property hcss.url.domain.
package kd.bos.url;

public class UrlService {

    public static String getDomainContextUrl() {
        return System.getProperty("hcss.url.domain", "http://localhost:8080");
    }
}
