// Stand-in for the host platform's attachment service: attachment rows (bos_attachment) per form, record and panel.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class AttachmentServiceHelper {

    private static final String ENTITY = "bos_attachment";

    public static void upload(String formId, Object pkId, String panel, List<Map<String, Object>> attachments) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(ENTITY);
        List<DynamicObject> rows = new ArrayList<>();
        for (Map<String, Object> attachment : attachments) {
            DynamicObject row = helper.generateEmptyDynamicObject();
            row.set("formid", formId);
            row.set("billpkid", String.valueOf(pkId));
            row.set("panel", panel);
            row.set("uid", attachment.get("uid"));
            row.set("name", attachment.get("name"));
            row.set("url", attachment.get("url"));
            row.set("size", ((Number) attachment.get("size")).longValue());
            row.set("creator", attachment.get("creator"));
            row.set("createdate", new Date());
            rows.add(row);
        }
        helper.save(rows.toArray(new DynamicObject[0]));
    }

    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String panel) {
        QFilter filter = new QFilter("formid", "=", formId).and(new QFilter("billpkid", "=", String.valueOf(pkId)))
                .and(new QFilter("panel", "=", panel));
        List<Map<String, Object>> list = new ArrayList<>();
        for (DynamicObject row : new SWCDataServiceHelper(ENTITY).queryOriginalCollection("uid,name,url,size,creator,createdate",
                new QFilter[]{filter}, "id asc")) {
            Map<String, Object> map = new HashMap<>();
            for (String key : new String[]{"uid", "name", "url", "size", "creator", "createdate"}) {
                map.put(key, row.get(key));
            }
            list.add(map);
        }
        return list;
    }
}
