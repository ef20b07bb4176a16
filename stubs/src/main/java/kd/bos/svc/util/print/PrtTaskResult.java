// Stand-in for the host platform's print task result: the files kept under one task id.
package kd.bos.svc.util.print;

import java.util.ArrayList;
import java.util.List;

public class PrtTaskResult {

    private final List<Attach> attach = new ArrayList<>();

    public List<Attach> getAttach() {
        return attach;
    }

    /** One rendered file of the task, by its id. */
    public static class Attach {

        private final String attachId;

        public Attach(String attachId) {
            this.attachId = attachId;
        }

        public String getAttachId() {
            return attachId;
        }
    }
}
