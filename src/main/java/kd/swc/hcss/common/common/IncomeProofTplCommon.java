package kd.swc.hcss.common.common;

/**
 * Constants of income proof templates (none so far; the template service shares HcssCommon's).
 */
public interface IncomeProofTplCommon {
}
