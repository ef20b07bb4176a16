package kd.bos.servicehelper.coderule;

public class CodeRuleServiceHelper {
}
