// Stand-in for the host HR platform's signed contract view: where the signed file can be downloaded.
package kd.hr.hbp.common.model.econtract;

public class ContractView {

    private final String downloadUrl;

    public ContractView(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
