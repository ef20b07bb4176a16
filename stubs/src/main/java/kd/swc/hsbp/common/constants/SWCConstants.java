// Stand-in for the host platform's salary cloud constants.
package kd.swc.hsbp.common.constants;

import kd.bos.db.DBRoute;

public interface SWCConstants {

    DBRoute SWC_ROUETE = DBRoute.of("swc");
}
