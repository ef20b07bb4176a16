package kd.swc.hcss.common.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * Statuses an operation gives an income proof bill: bill status, audit status and deal status.
 * Bill and audit status: A draft, B submitted, C approved, G to resubmit. Deal status: A income to
 * check, B income checked, C confirmed, I to issue, J signing, K issued, F signing failed, S void.
 * DEFAULT_STATUS leaves the field unchanged. A key with several entries is resolved by the caller
 * from the bill's data.
 */
public enum IncomeProofStatusEnum {
    /**
     * Save and both unsubmits return bill and audit status to draft A and leave deal status
     * unchanged.
     */
    SAVE("save", "A", "A", IncomeProofStatusEnum.DEFAULT_STATUS),
    SUBMIT("submit", "B", "B", IncomeProofStatusEnum.DEFAULT_STATUS),
    UNSUBMIT("unsubmit", "A", "A", IncomeProofStatusEnum.DEFAULT_STATUS),
    UNSUBMIT_MOB("unsubmitmob", "A", "A", IncomeProofStatusEnum.DEFAULT_STATUS),
    /**
     * Voiding changes only deal status, to S.
     */
    ABANDONED("abandoned", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "S"),
    ABANDONMOB("abandonmob", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "S"),
    /**
     * Approval of the platform's workflow: the bill is approved and ready to issue.
     */
    AUDIT("audit", "C", "C", "I"),
    /**
     * begincheckapprove has two entries, and getOperationEnumList returns them in declaration
     * order. Index 0 needs the income check (A) and index 1 is the uploaded template (I), so
     * reordering them swaps their meaning.
     */
    BEGIN_CHECK_APPROVE("begincheckapprove", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "A"),
    /**
     * An uploaded template needs no income check: straight to issue.
     */
    BEGIN_CHECK_APPROVE_CUSTOM("begincheckapprove", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "I"),
    SAVE_INCOME_INFO("saveincomeinfo", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "B"),
    FIRM_COMMIT("firmcommit", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "C"),
    /**
     * No status change, but the calculated income entry is saved.
     */
    AUTO_CAL("autocal", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS),
    ISSUED("issued", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "K"),
    /**
     * Claiming changes no status.
     */
    CLAIMED("claimed", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS),
    RECEIVED_DEAL("receiveddeal", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "K"),
    SIGNING("signing", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "J"),
    /**
     * autosign, resign and signsuccess each list success first and failure second, so the caller
     * picks by that order.
     */
    AUTO_SIGN_SUCCESS("autosign", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "J"),
    AUTO_SIGN_FAIL("autosign", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "F"),
    RE_SIGN_SUCCESS("resign", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "J"),
    RE_SIGN_FAIL("resign", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "F"),
    SIGNBACK_SUCCESS("signsuccess", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "K"),
    SIGNBACK_FAIL("signsuccess", IncomeProofStatusEnum.DEFAULT_STATUS, IncomeProofStatusEnum.DEFAULT_STATUS, "F");

    /**
     * This is a marker, not a status code, and callers skip it instead of writing it. The
     * constants above reference it qualified, and as a compile-time constant it is inlined, so
     * they see the string and not null.
     */
    private static final String DEFAULT_STATUS = "default_status";

    private final String operationKey;

    private final String billStatus;

    private final String auditStatus;

    private final String dealStatus;

    IncomeProofStatusEnum(String operationKey, String billStatus, String auditStatus, String dealStatus) {
        this.operationKey = operationKey;
        this.billStatus = billStatus;
        this.auditStatus = auditStatus;
        this.dealStatus = dealStatus;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getDealStatus() {
        return dealStatus;
    }

    /**
     * The entries of an operation key, in declaration order; empty for a key with none.
     */
    public static List<IncomeProofStatusEnum> getOperationEnumList(String operationKey) {
        // The capacity is 2 because no key has more than two entries.
        List<IncomeProofStatusEnum> list = new ArrayList<>(2);
        for (IncomeProofStatusEnum status : values()) {
            // equals is called on the enum's key, so a null key gives an empty list.
            if (status.operationKey.equals(operationKey)) {
                list.add(status);
            }
        }
        return list;
    }
}
