// Stand-in for the host platform's print template service base.
package kd.bos.print.business.metedata.service;

import kd.bos.print.api.metedata.PrintMetadata;

public abstract class AbstractTplService {

    public abstract PrintMetadata getMetadata(String tplId);
}
