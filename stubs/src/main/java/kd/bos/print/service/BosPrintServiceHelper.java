// Stand-in for the host platform's print service: renders one plain text file per print task from the stored
// template's text controls and each record's values (no PDF engine); files go under the file folder, results are
// kept in the store (svc_printresult) by task id.
package kd.bos.print.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.business.metedata.service.PrintTplService;
import kd.bos.print.core.service.PrtAttach;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class BosPrintServiceHelper {

    public static PrtAttach execPrint(PrintWork work) {
        PrtAttach attach = new PrtAttach(String.valueOf(DB.genLongId("t_svc_printresult")));
        for (PrintTask task : work.getTaskList()) {
            attach.getAttachDetail().add(render(attach.getTaskId(), task));
        }
        return attach;
    }

    public static InputStream getFileInputStream(String filePath) {
        try {
            return Files.newInputStream(FileServiceFactory.getRoot().resolve(filePath));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Renders the task's records (a missing record prints blank values) into one file and keeps it under the task id. */
    public static PrtAttach.AttachDetail render(String taskId, PrintTask task) {
        SWCDataServiceHelper tplHelper = new SWCDataServiceHelper(PrintTplService.ENTITY);
        DynamicObject tpl = tplHelper.queryOne("", new QFilter[]{new QFilter("id", "=", Long.valueOf(task.getTplId()))});
        List<List<Control>> pages = new PrintTplService().getMetadata(task.getTplId()).getPages();
        StringBuilder out = new StringBuilder();
        for (Object pkId : task.getPkIds()) {
            DynamicObject record = new SWCDataServiceHelper(task.getFormId()).queryOne("",
                    new QFilter[]{new QFilter("id", "=", pkId)});
            out.append("== ").append(tpl.getString("name")).append(" / ").append(pkId).append(" ==\n");
            for (List<Control> page : pages) {
                for (Control control : page) {
                    Text text = (Text) control;
                    out.append(text.getText() == null ? "" : text.getText()).append(value(record, text.getBindField())).append('\n');
                }
            }
        }
        DynamicObject row = new SWCDataServiceHelper("svc_printresult").generateEmptyDynamicObject();
        row.set("id", DB.genLongId("t_svc_printresult"));
        String fileName = tpl.getString("name") + ".txt";
        String filePath = "print/" + taskId + "/" + row.getLong("id") + "/" + fileName;
        try {
            Path file = FileServiceFactory.getRoot().resolve(filePath);
            Files.createDirectories(file.getParent());
            Files.write(file, out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        row.set("taskid", taskId);
        row.set("tplid", task.getTplId());
        row.set("filename", fileName);
        row.set("filepath", filePath);
        new SWCDataServiceHelper("svc_printresult").save(new DynamicObject[]{row});
        return new PrtAttach.AttachDetail(row.getString("id"), fileName, filePath);
    }

    private static String value(DynamicObject record, String bindField) {
        if (record == null || bindField == null || !record.containsProperty(bindField.split("\\.")[0])) {
            return "";
        }
        Object value = record.get(bindField);
        return value == null ? "" : record.getString(bindField);
    }
}
