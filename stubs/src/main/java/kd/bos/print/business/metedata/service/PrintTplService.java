// Stand-in for the host platform's print template service: templates (bos_printmeta) stored with their text controls.
package kd.bos.print.business.metedata.service;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Text;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class PrintTplService extends AbstractTplService {

    public static final String ENTITY = "bos_printmeta";

    /** The template's text controls, one list per page in page order; controls keep their row order. */
    @Override
    public PrintMetadata getMetadata(String tplId) {
        DynamicObject tpl = new SWCDataServiceHelper(ENTITY).queryOne("", new QFilter[]{new QFilter("id", "=", Long.valueOf(tplId))});
        if (tpl == null) {
            throw new KDBizException("print template " + tplId + " not found");
        }
        TreeMap<Integer, List<Control>> pages = new TreeMap<>();
        for (DynamicObject row : tpl.getDynamicObjectCollection("controls")) {
            pages.computeIfAbsent(row.getInt("page"), k -> new ArrayList<>())
                .add(new Text(row.getString("text"), row.getString("datasource"), row.getString("bindfield")));
        }
        return new PrintMetadata(new ArrayList<>(pages.values()));
    }
}
