// Stand-in for the host platform's resource manager: gives the text, formatted with the arguments when there are any.
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        // Key and project are ignored here; the platform looks up translated text by them.
        return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
    }
}
