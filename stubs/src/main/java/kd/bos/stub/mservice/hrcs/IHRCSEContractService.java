// Stand-in for the hrcs application's remote e-contract service: contracts (hrcs_econtract) kept in the store with a
// number; a law entity signs with its seal (hrcs_lawentityseal); the signed file is a file on this machine.
package kd.bos.stub.mservice.hrcs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.econtract.ContractView;
import kd.hr.hbp.common.model.econtract.SignReqParam;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class IHRCSEContractService {

    private static final SWCDataServiceHelper CONTRACTS = new SWCDataServiceHelper("hrcs_econtract");

    /** Claims a contract for the uploaded file; refused when the file is missing or the law entity has no seal. */
    public static SignRespParam toSign(SignReqParam req) {
        if (req.getFilePath() == null || !Files.exists(FileServiceFactory.getRoot().resolve(req.getFilePath()))) {
            throw new KDBizException("文件“" + req.getFileName() + "”不存在，无法发起签署。");
        }
        seal(req.getLawEntityId(), req.getFileName());
        DynamicObject contract = CONTRACTS.generateEmptyDynamicObject();
        contract.set("lawentity", req.getLawEntityId());
        contract.set("template", req.getTemplateId());
        contract.set("filename", req.getFileName());
        contract.set("filepath", req.getFilePath());
        contract.set("autosign", req.isAutoSign());
        contract.set("appnum", req.getAppNum());
        contract.set("status", "claimed");
        CONTRACTS.save(new DynamicObject[]{contract});
        contract.set("number", "EC" + contract.getLong("id"));
        CONTRACTS.save(new DynamicObject[]{contract});
        return new SignRespParam(contract.getString("number"), null);
    }

    /** The law entity signs a claimed contract: the signed file is the original with the seal line added. */
    public static SignRespParam signNew(SignReqParam req, String contractNo) {
        DynamicObject contract = contract(contractNo);
        if (!"claimed".equals(contract.getString("status"))) {
            throw new KDBizException("合同" + contractNo + "已签署或已作废。");
        }
        DynamicObject seal = seal(req.getLawEntityId(), contract.getString("filename"));
        String signedPath = "econtract/" + contractNo + "/" + contract.getString("filename") + "-signed.txt";
        Path signed = FileServiceFactory.getRoot().resolve(signedPath);
        try (InputStream in = Files.newInputStream(FileServiceFactory.getRoot().resolve(contract.getString("filepath")))) {
            Files.createDirectories(signed.getParent());
            String sealLine = "\n[" + seal.getString("name") + "]\n";
            Files.write(signed, (new String(in.readAllBytes(), StandardCharsets.UTF_8) + sealLine).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        contract.set("signedfile", signedPath);
        contract.set("status", "signed");
        CONTRACTS.save(new DynamicObject[]{contract});
        return new SignRespParam(contractNo, null);
    }

    /** The signed contract's download URL (a file URL on this machine); refused before it is signed. */
    public static SignRespParam getPrevAndDownNew(SignReqParam req, String contractNo) {
        DynamicObject contract = contract(contractNo);
        if (!"signed".equals(contract.getString("status"))) {
            throw new KDBizException("合同" + contractNo + "尚未签署完成。");
        }
        String url = FileServiceFactory.getRoot().resolve(contract.getString("signedfile")).toUri().toString();
        return new SignRespParam(contractNo, new ContractView(url));
    }

    private static DynamicObject contract(String contractNo) {
        DynamicObject contract = CONTRACTS.queryOne("", new QFilter[]{new QFilter("number", "=", contractNo)});
        if (contract == null) {
            throw new KDBizException("合同" + contractNo + "不存在。");
        }
        return contract;
    }

    private static DynamicObject seal(Long lawEntityId, String fileName) {
        DynamicObject seal = new SWCDataServiceHelper("hrcs_lawentityseal").queryOne("",
                new QFilter[]{new QFilter("lawentity", "=", lawEntityId)});
        if (seal == null) {
            throw new KDBizException("法人实体（" + lawEntityId + "）未配置电子印章，无法签署“" + fileName + "”。");
        }
        return seal;
    }
}
