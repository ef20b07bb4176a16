// Stand-in for the host's workflow approval-record group shown by the approval record control.
package kd.bos.workflow.component.approvalrecord;

public interface IApprovalRecordGroup {
}
