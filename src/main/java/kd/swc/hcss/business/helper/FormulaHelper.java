/*
 * Checks and tokenizes formula strings. validate runs up to three checks: bracket balance, a
 * rejection of two adjacent "?" once spaces are removed, and a shape check that, with brackets
 * stripped, the text is "?" operands joined by + - * /. extractMessage splits a formula into
 * ExpressionDTO tokens: text between the left and right delimiters becomes one ITEM, and the rest
 * is cut at operator characters into CHARACTER, NUM or TEXT tokens. transformExpression then walks
 * those tokens in order and rebuilds a string, replacing each ITEM with its mapped id in square
 * brackets.
 */
package kd.swc.hcss.business.helper;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hcss.common.entity.ExpressionDTO;
import kd.swc.hcss.common.enums.ExpTypeEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 公式助手
 */
public class FormulaHelper implements HcssCommon {

    /**
     * Used with matches(), so the whole token must fit: one digit or a multi-digit integer without
     * a leading zero, then an optional fraction; "0.5" and "12" match, while "012", ".5" and "1."
     * do not.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("^(\\d|([1-9]\\d+))(\\.\\d+)?");

    /**
     * Immutable map from operator name to its one-character symbol, including both parentheses.
     */
    public static final Map<String, String> OPERATIONCHARACTER = ImmutableMap.<String, String>builder()
            .put("add", "+")
            .put("sub", "-")
            .put("mul","*")
            .put("divide","/")
            .put("leftpar", "(")
            .put("rightpar",")")
            .build();


    /**
     * 校验公式
     *
     * @param expression 表达式
     * @return 错误信息列表
     */
    public static BaseResult<List<String>> validate(String expression){
        // A bracket error and an expression error can both be reported, but the expression message
        // appears at most once because validateOperator runs only when validateExpression passes.
        List<String> errorList = new ArrayList<>(10);
        if (!parenthesisIntegrity(expression)){
            errorList.add(ResManager.loadKDString("括号不完整，请修改。",
                "FormulaHelper_1", "swc-hcss-business"));
        }
        if (!validateExpression(expression)) {
            errorList.add(ResManager.loadKDString("取值表达式无效，请修改。",
                "FormulaHelper_0", "swc-hcss-business"));
        }  else{
            if (!validateOperator(expression)) {
                errorList.add(ResManager.loadKDString("取值表达式无效，请修改。",
                    "FormulaHelper_0", "swc-hcss-business"));
            }
        }
        // Success is returned even when errors were found; callers must treat an empty list as
        // valid and a non-empty one as the messages to show.
        return BaseResult.success(errorList);
    }

    /**
     * 校验表达式是否有效
     * @param expression 表达式
     * @return 是否有效
     */
    public static boolean validateExpression(String expression) {
        // Only the space character is removed, so "? ?" is caught as "??".
        expression = expression.replaceAll(" ", "");
        if(expression.contains("??")){
            return false;
        }
        return true;
    }

    /**
     * 判断表达式的括号是否完整
     * @param expression 表达式
     * @return 括号是否完整
     */
    public static boolean parenthesisIntegrity(String expression) {
        int num = 0;
        char[] expCharArray = expression.toCharArray();
        for (char temp : expCharArray) {
            if (temp == '(') {
                num++;
            } else if (temp == ')') {
                num--;
            }
            // A closing bracket before its opening one fails at once; ")?(" has equal counts but
            // drops to -1 on its first character.
            if (num < 0) {
                return false;
            }
        }
        // A positive count is an unclosed '(', such as "(?+?", and fails as well.
        return num <= 0;
    }

    /**
     * 校验公式运算符是否有效，去掉括号后操作数之间必须以运算符相连
     * @param expression 表达式
     * @return 是否有效
     */
    public static boolean validateOperator(String expression) {
        // Brackets are stripped without checking their placement, which is left to
        // parenthesisIntegrity. Spaces are not removed here, so "? + ?" fails.
        expression = expression.replaceAll("\\(|\\)", "");
        // "(?+?)*?" becomes "?+?*?" and matches; "?+" and "" fail because the pattern needs a
        // leading "?" and a "?" after every operator.
        if (expression.matches("^\\?((\\+|-|\\*|\\/)\\?)*$")) {
            return true;
        }
        return false;
    }




    /**
     * 将字段名称转换为字段标识
     * @param expressionList 解析后的公式
     * @param map 字段名称与标识的映射
     * @return 转换后的表达式
     */
    public static String transformExpression(List<ExpressionDTO> expressionList, Map<String, String> map) {
        StringBuilder expressionStr =  new StringBuilder();
        for (ExpressionDTO expression : expressionList) {
            if (ExpTypeEnum.ITEM == expression.getExpTypeEnum()) {
                String field = expression.getContent();
                // A null or empty id keeps the field name inside the brackets. With map
                // {"Salary"->"f1"}, the tokens ITEM Salary, CHARACTER +, NUM 100 give "[f1]+100".
                String id = map.get(field);
                // 未找到标识时保留原字段
                if(!SWCStringUtils.isEmpty(id)){
                    expressionStr.append('[')
                        .append(id).append(']');
                } else{
                    expressionStr.append('[')
                        .append(field)
                        .append(']');
                }
            } else {
                expressionStr.append(expression.getContent());
            }
        }
        return expressionStr.toString();
    }


    /**
     * 拆分msg 中间的 字符值，将中间的字段部分 标志为 条目类型
     * @param msg 公式的表达式
     * @param left 字段左边界符
     * @param right 字段右边界符
     * @param character 运算符集合
     * @return 解析后的公式
     */
    public static List<ExpressionDTO> extractMessage(String msg,char left, char right, Set<String> character) {
        // start is where the outermost field opens, and tag is where the text not yet tokenized
        // begins.
        int start = 0;
        int startFlag = 0;
        int endFlag = 0;
        List<ExpressionDTO> list=new ArrayList<>(10);
        int tag = 0;
        int length = msg.length();
        for (int i = 0; i <length ; i++) {
            if(msg.charAt(i)==left){
                startFlag++;
                // Only an opening delimiter at depth zero marks a field start, so nested
                // delimiters stay inside the content.
                if(startFlag == endFlag + 1){
                    start = i;
                }
            }else if(msg.charAt(i) == right){
                endFlag++;
                // Counts are equal only when the outermost field closes. For "[a]+2" with '[' and
                // ']', the closing bracket at index 2 adds ITEM "a" (the empty prefix adds
                // nothing), and tag becomes 3.
                if(endFlag == startFlag){
                    String pre=msg.substring(tag, start);
                    spitStr(pre,list, character);
                    String content=msg.substring(start + 1, i);
                    list.add(new ExpressionDTO(ExpTypeEnum.ITEM,content));
                    tag=i+1;
                }
            }
        }
        // The tail after the last closed field is split here. An unclosed field such as "[a+1"
        // never becomes an ITEM; its text is tokenized as ordinary tail text.
        if(tag<length){
            String last=msg.substring(tag, length);
            spitStr(last,list, character);
        }
        return list;
    }

    /**
     *
     * @param str 除了 条目字段的部分数据
     * @param list 保存解析后的公式
     * @param character   运算常量
     */
    private static void spitStr(String str, List<ExpressionDTO> list, Set<String> character) {
        int tag = 0;
        // Spaces are removed first. Each single character is looked up in the set, so only
        // one-character operators can split the text.
        str = str.replaceAll(" ", "");
        int length = str.length();
        for (int i = 0; i < length; i++) {
            String charValue = String.valueOf(str.charAt(i));
            // For "12*ab" with set {"*"}: NUM "12", CHARACTER "*", then the tail gives TEXT "ab".
            if(character.contains(charValue)) {
                if(tag<i){
                    String pre = str.substring(tag, i);
                    list.add(getExpressionDTO(pre));
                }
                list.add(new ExpressionDTO(ExpTypeEnum.CHARACTER,charValue));
                tag = i + 1;
            }
        }
        if(tag<length){
            String last = str.substring(tag, length);
           list.add(getExpressionDTO(last));
        }
    }


    /**
     * Text that does not fully match NUMBER_PATTERN, such as "1." or a field name, becomes TEXT.
     */
    private static ExpressionDTO getExpressionDTO(String str){
        if(NUMBER_PATTERN.matcher(str).matches()){
            // 是数字
            return  new ExpressionDTO(ExpTypeEnum.NUM, str);
        }
        // 不是数字
        return  new ExpressionDTO(ExpTypeEnum.TEXT, str);
    }

}
