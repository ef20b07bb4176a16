package kd.bos.url;

public class UrlService {
}
