/*
 * Evaluates arithmetic formulas given as token lists of numbers and the operators + - * / with
 * parentheses. infixCalculator works directly with an operand stack and an operator stack.
 * toSuffixExpression instead reorders the tokens into postfix order, which suffixCalculator then
 * evaluates with a single stack. Both paths rank operators through getOperationPriority and do the
 * arithmetic through calculate. Every ITEM or NUM token must carry numeric text, since its content
 * is parsed straight into a BigDecimal.
 */
package kd.swc.hcss.business.helper;

import com.google.common.collect.ImmutableMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import kd.swc.hcss.common.entity.ExpressionDTO;
import kd.swc.hcss.common.enums.ExpTypeEnum;

/**
 * @Description:公式计算
 */
public class CalculatorHelper {

    /**
     * Ranks used by getOperationPriority: multiply and divide bind tighter than add and subtract.
     * "(" ranks highest, so nothing is popped when it arrives, and ")" ranks lowest, so it pops
     * everything down to the matching "(".
     */
    private static final Map<String, Integer> OPERATIONPRIORITY = ImmutableMap.<String, Integer>builder()
            .put("+", 1)
            .put("-", 1)
            .put("*", 2)
            .put("/", 2)
            .put("(", 3)
            .put(")", 0).build();


    /**
     * @Description:中缀表达式计算
     * @param expressionList
     * @return: java.math.BigDecimal
     */
    public static BigDecimal infixCalculator(List <ExpressionDTO> expressionList) {
        //存放操作数
        Stack <BigDecimal> numStack = new Stack <>();
        //存放操作符
        Stack <String> opStack = new Stack <>();
        //初始化运算符栈
        opStack.push(null);
        for (ExpressionDTO expression : expressionList) {
            ExpTypeEnum typeEnum = expression.getExpTypeEnum();
            String content = expression.getContent();
            //当为数字项或数字时直接将数字入栈
            if (ExpTypeEnum.ITEM == typeEnum || ExpTypeEnum.NUM == typeEnum) {
                numStack.push(new BigDecimal(content));
            }
            if (ExpTypeEnum.CHARACTER == typeEnum) {
                // Before an operator is pushed, stacked operators of equal or higher rank are
                // applied first, stopping at "(". Popping on equal rank makes same-rank operators
                // run left to right: for 8 - 3 - 2 the second - first turns 8 - 3 into 5, then 5 -
                // 2 gives 3.
                while (!"(".equals(opStack.peek())) {
                    if(getOperationPriority(opStack.peek(), content)){
                        String op = opStack.pop();
                        // The right operand was pushed last, so it is popped first; firstValue is
                        // the left side, which matters for - and /.
                        BigDecimal secondValue = numStack.pop();
                        BigDecimal firstValue = numStack.pop();
                        BigDecimal calculate = calculate(firstValue, secondValue, op);
                        numStack.push(calculate);
                    }else{
                        break;
                    }

                    if (opStack.isEmpty()) {
                        break;
                    }
                }
                // A closing parenthesis is never pushed; once the loop has applied the operators
                // inside, it only drops the matching "(".
                if (")".equals(content)) {
                    if("(".equals(opStack.peek())){
                        opStack.pop();
                    }

                } else {
                    opStack.push(content);
                }
            }
        }
        String opPop;
        // Pops the remaining operators until it reaches the null pushed at the start, which marks
        // the stack bottom. For 2 + 3 * 4 the stacks end as null, +, * and 2, 3, 4: * gives 12, +
        // gives 14, then null stops the loop.
        while ((opPop = opStack.pop()) != null) {
            BigDecimal secondValue = numStack.pop();
            BigDecimal firstValue = numStack.pop();
            BigDecimal calculate = calculate(firstValue, secondValue, opPop);
            numStack.push(calculate);
        }
        return numStack.pop();
    }

    /**
     * @Description:后缀表达式表达式计算
     * @param expressionList
     * @return: java.math.BigDecimal
     */
    public static BigDecimal suffixCalculator(List<ExpressionDTO> expressionList){
        // Converts first, then scans the postfix list, where each operator takes the top two
        // numbers with the left operand lower on the stack. For 2 3 4 * + the stack goes 2, 3, 4,
        // then 2, 12, then 14.
        List<ExpressionDTO> expressionSuffixList = toSuffixExpression(expressionList);
        Stack<BigDecimal> numStack = new Stack<>();
        for (ExpressionDTO expression : expressionSuffixList) {
            ExpTypeEnum typeEnum = expression.getExpTypeEnum();
            String content = expression.getContent();
            if (ExpTypeEnum.CHARACTER == typeEnum) {
                BigDecimal secondValue = numStack.pop();
                BigDecimal firstValue = numStack.pop();
                BigDecimal calculate = calculate(firstValue, secondValue, content);
                numStack.push(calculate );
            }
            //当为数字项或数字时直接将数字入栈
            if (ExpTypeEnum.ITEM == typeEnum || ExpTypeEnum.NUM == typeEnum) {
                numStack.push(new BigDecimal(content));

            }
        }
        return numStack.pop();
    }

    /**
     * @Description:转后缀表达式
     * @param expressionList
     * @return: java.util.List<kd.swc.hcss.common.entity.ExpressionDTO>
     */
    public static List<ExpressionDTO> toSuffixExpression(List<ExpressionDTO> expressionList){
        // Uses the same rank rules as infixCalculator, but moves operators to the output list
        // instead of applying them, and an empty stack serves as the bottom marker. For 2 + 3 * 4
        // the output is 2 3 4 * +; for (2 + 3) * 4 it is 2 3 + 4 *.
        List<ExpressionDTO> expressionSuffixList = new ArrayList<>(expressionList.size());
        Stack<ExpressionDTO> operator = new Stack<>();
        for (ExpressionDTO expression : expressionList) {
            ExpTypeEnum typeEnum = expression.getExpTypeEnum();
            String content = expression.getContent();
            if (ExpTypeEnum.CHARACTER == typeEnum) {
                if (operator.isEmpty()) {
                    operator.push(expression);
                }else{
                    while (!"(".equals(operator.peek().getContent())){
                        if(getOperationPriority(operator.peek().getContent(), content)){
                            expressionSuffixList.add(operator.pop());
                            if (operator.isEmpty()) {
                                break;
                            }

                        }else{
                            break;
                        }
                    }
                    if (")".equals(content)) {
                        if("(".equals(operator.peek().getContent())){
                            operator.pop();
                        }
                    } else {
                        operator.push(expression);

                    }
                }
            }
            //当为数字项或数字时直接加入后缀表达式
            if (ExpTypeEnum.ITEM == typeEnum || ExpTypeEnum.NUM == typeEnum) {
                expressionSuffixList.add(expression);
            }
        }
        while (!operator.isEmpty()){
            expressionSuffixList.add(operator.pop());
        }
        return  expressionSuffixList;
    }

    /**
     * @Description: 运算符优先级
     * @param op1
     * @param op2
     * @return: boolean
     */
    private static boolean getOperationPriority(String op1, String op2){

        // True when op1 ranks at least as high as op2; symbols missing from the table count as 0.
        if (OPERATIONPRIORITY.getOrDefault(op1, 0) - OPERATIONPRIORITY.getOrDefault(op2, 0) >= 0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * @Description:算术计算
     * @param firstvalue
     * @param secondValue
     * @param currentOp
     * @return: java.math.BigDecimal
     */
    private static BigDecimal calculate(BigDecimal firstvalue, BigDecimal secondValue, String currentOp) {
        // Only the four operator symbols replace this starting value; the arithmetic itself is
        // done by ArithmeticHelper.
        BigDecimal result = BigDecimal.ONE;
        switch (currentOp) {
            case "+":
                result = ArithmeticHelper.add(firstvalue, secondValue);
                break;
            case "-":
                result = ArithmeticHelper.sub(firstvalue, secondValue);
                break;
            case "*":
                result = ArithmeticHelper.mul(firstvalue, secondValue);
                break;
            case "/":
                result = ArithmeticHelper.div(firstvalue, secondValue);
                break;
            default:
                break;
        }
        return result;
    }
}
