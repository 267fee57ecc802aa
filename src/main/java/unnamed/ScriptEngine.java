/*
 * Interprets a loaded script: load reads function definitions and a top-level statement list from
 * one stream, and execute walks a statement list by program counter, handling calls, declarations,
 * assignments, jumps and returns. Expressions go through evaluateRow, which turns variables and
 * calls into values, classifies the mix by a bit mask, then reduces it with reduceOperators,
 * concatenate or reduceLogical. A call goes first to a loaded script function with that id, then
 * to the handlers in the order they were added. Globals are one ItemList per engine, and each call
 * gets a fresh ItemList of locals.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ScriptEngine
{
    /**
     * Variables for kind 6 tokens; shared by everything this engine runs, while kind 1 variables
     * live in the per-call locals.
     */
    private final ItemList globals = new ItemList();
    /**
     * Static, so every engine shares the same Library instance as its first handler.
     */
    private static final Library defaultLibrary = new Library();

    /**
     * Top-level statements appended by load in stream order.
     */
    public final Vector statements = new Vector();

    /**
     * Script functions, searched by findFunction before any handler is asked.
     */
    private final Vector functions = new Vector();

    /**
     * Native call targets, asked in insertion order; the first whose isEnabled accepts the id
     * answers the call.
     */
    private final Vector handlers = new Vector();

    public ScriptEngine()
    {
        // Registered first, so it answers before any handler added later for the same id.
        addHandler(defaultLibrary);
    }

    public final void addHandler(Handler handler)
    {
        handlers.addElement(handler);
    }

    /**
     * Stream layout: a byte count of function definitions, each loading itself, then a short count
     * of statements, each loading itself.
     */
    public final void load(DataInputStream in)
    {
        try
        {
            byte count = in.readByte();

            for (int i = 0; i < count; i++)
            {
                FunctionDef f = new FunctionDef();
                f.load(in);
                functions.addElement(f);
            }

            short stmtCount = in.readShort();
            for (int i = 0; i < stmtCount; i++)
            {
                Attribute a = new Attribute();
                a.load(in);
                statements.addElement(a);
            }

            // The engine closes the caller's stream once both sections are read.
            in.close();
        }
        catch (IOException ex)
        {
            // A read error is only printed; functions and statements read before it stay loaded.
            ex.printStackTrace();
        }
    }

    /**
     * Runs stmts from index pc until pc passes the end or a type 1 statement returns its
     * expression value; reaching the end gives null. Jumps set pc to stmt.index, other statements
     * advance it by one, and types without a case are skipped.
     */
    public final Object execute(ItemList locals, Vector stmts, int pc)
    {
        Attribute stmt = null;
        while (pc < stmts.size())
        {
            try
            {
                stmt = (Attribute)stmts.elementAt(pc);
                switch (stmt.type())
                {
                    case 4: // 调用函数
                        callFunction(stmt, locals);
                        break;
                    case 2: // 声明并赋值
                        assign(stmt, locals);
                        break;
                    case 3: // 赋值
                        assign(stmt, locals);
                        break;
                    case 0: // 条件不成立时跳转
                        // Type 0 continues with the next statement when its condition token is
                        // true and jumps to stmt.index when false; continue skips the pc++ below.
                        if (((Token)evaluateExpression(stmt, locals)).bool())
                        {
                            pc++;
                            continue;
                        }
                        else
                        {
                            pc = stmt.index;
                            continue;
                        }
                    case 5: // 跳转
                        pc = stmt.index;
                        continue;
                    case 1: // 返回
                        // The result is the value of the statement's first row, or null when it
                        // has none.
                        return evaluateExpression(stmt, locals);
                }
                // Reached by calls, declarations, assignments and any type without a case.
                pc++;
            }
            catch (Exception ex)
            {
                // Any exception, including checked ones raised through sneakyThrow during
                // evaluation, ends this run: the statement's line is printed and the caller
                // receives null, as for a normal end.
                System.out.println("行号:" + stmt.line + "," + ex.getMessage());
                ex.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Executes one statement and returns the next pc, following execute's branches without its
     * loop or catch, so exceptions reach the caller. Type 1 has no case here and just advances pc
     * by one.
     */
    public final int step(ItemList locals, Attribute stmt, int pc)
    {
        switch (stmt.type())
        {
            case 4:
                callFunction(stmt, locals);
                break;
            case 2:
                assign(stmt, locals);
                break;
            case 3:
                assign(stmt, locals);
                break;
            case 0:
                if (((Token)evaluateExpression(stmt, locals)).bool())
                {
                    return ++pc;
                }
                else
                {
                    pc = stmt.index;
                    return pc;
                }
            case 5:
                pc = stmt.index;
                return pc;
        }
        pc++;
        return pc;
    }

    /**
     * Runs the function with this id in a new empty local list; true means it was found and run,
     * not what it returned.
     */
    public final boolean runFunction(int id)
    {
        return invokeFunction(id, new ItemList());
    }

    private boolean invokeFunction(int id, ItemList stack)
    {
        FunctionDef def = findFunction(id);
        if (def != null)
        {
            try
            {
                // The body's return value is discarded.
                execute(stack, def.body(), 0);
                return true;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
        }
        else
        {
            // No function has this id.
            return false;
        }
    }

    /**
     * Replaces the whole list with one string token built by appending toString of every
     * non-operator token in order, so operator tokens such as '+' only separate the parts and are
     * dropped.
     */
    private static final void concatenate(Vector tokens)
    {
        StringBuffer sb = new StringBuffer();
        while (tokens.size() > 0)
        {
            Token token = (Token)removeFirst(tokens);
            if (token.kind() != 0)
            {
                sb.append(token.toString());
            }
        }
        tokens.insertElementAt(new Token(sb.toString()), 0);
    }

    /**
     * Performs one reduction step on a numeric token list in place, rewriting its front;
     * evaluateRow repeats it until one token remains. Kind 0 tokens are operators and kind 2
     * numbers. A leading number is combined with the following operator and operand when
     * precedence allows; otherwise the rest is reduced first by recursion and the three tokens are
     * put back in front.
     */
    private static final void reduceOperators(Vector tokens)
    {
        Token first;
        while (true)
        {
            // A single token is the finished value.
            if (tokens.size() == 1)
            {
                return;
            }

            first = (Token)removeFirst(tokens);
            // Non-operators leave the loop for the number handling below; first is already removed
            // and is consumed or restored there.
            if (first.kind() != 0)
            {
                break;
            }
            // 以运算符开头
            Token second;
            switch (first.value())
            {
                // The leading operator token is consumed and the rest reduced.
                case 1:
                    reduceOperators(tokens);
                    return;
                case 2: // 负号
                    // Negation folds into a literal that follows directly, e.g. - 5 becomes -5;
                    // otherwise the rest is reduced first, the minus is put back and the loop
                    // tries again.
                    second = (Token)removeFirst(tokens);
                    if (second.kind() == 2)
                    {
                        Token result = new Token(-second.value());
                        tokens.insertElementAt(result, 0);
                        return;
                    }
                    else
                    {
                        tokens.insertElementAt(second, 0);
                        reduceOperators(tokens);
                        tokens.insertElementAt(first, 0);
                    }
                    continue;
                case 14: // 括号左符号
                    // Reduces what follows the parenthesis; when the result is a single value
                    // followed by ')', both parentheses are dropped, e.g. ( 7 ) becomes 7.
                    // Otherwise the three tokens are restored and reduced once more.
                    reduceOperators(tokens);
                    Token inner = (Token)removeFirst(tokens);
                    second = (Token)removeFirst(tokens);
                    if (second.value() == 15)
                    {
                        tokens.insertElementAt(inner, 0);
                        return;
                    }
                    else
                    {
                        tokens.insertElementAt(second, 0);
                        tokens.insertElementAt(inner, 0);
                        tokens.insertElementAt(first, 0);
                        reduceOperators(tokens);
                    }
                    return;
                // Any other leading operator is removed and this step ends.
                default:
                    return;
            }
        }
        if (first.kind() == 2) // 以数值开头
        {
            // second is the operator and third the right operand; third is null when the list ends
            // after the operator.
            Token second = (Token)removeFirst(tokens);
            Token third = (Token)removeFirst(tokens);
            // In this switch, case 1 always computes at once when the right operand is a number.
            // Cases 2 to 5 compute only when nothing follows, or when the next operator has the
            // same or a higher precedence number or closes a parenthesis.
            int precedence = second.precedence();
            switch (precedence)
            {
                case 1:
                    if (third.kind() == 2)
                    {
                        Token result = new Token(second.compute(first.value(), third.value()));
                        tokens.insertElementAt(result, 0);
                    }
                    else
                    {
                        // The right side is not a number yet: reduce from it first, then restore
                        // operator and left operand in front and reduce again.
                        tokens.insertElementAt(third, 0);
                        reduceOperators(tokens);
                        tokens.insertElementAt(second, 0);
                        tokens.insertElementAt(first, 0);
                        reduceOperators(tokens);
                    }
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // Worked case: for 2 op(p) 3 op2(q) 4, q >= p computes 2 op 3 first, while q <
                    // p reduces 3 op2 4 first, so a smaller precedence number binds tighter.
                    boolean reduce = false;
                    if (third.kind() == 2)
                    {
                        if (tokens.size() == 0)
                        {
                            reduce = true;
                        }
                        else
                        {
                            // next is only peeked and reinserted at the front; the size check
                            // above guarantees it exists.
                            Token next = (Token)removeFirst(tokens);
                            if (next != null)
                            {
                                // 根据后一个运算符判断能否先计算当前运算
                                if (next.precedence() >= precedence || next.value() == 15)
                                {
                                    reduce = true;
                                }
                                tokens.insertElementAt(next, 0);
                            }
                        }
                    }
                    if (reduce)
                    {
                        Token result = new Token(second.compute(first.value(), third.value()));
                        tokens.insertElementAt(result, 0);
                    }
                    else
                    {
                        tokens.insertElementAt(third, 0);
                        reduceOperators(tokens);
                        tokens.insertElementAt(second, 0);
                        tokens.insertElementAt(first, 0);
                        reduceOperators(tokens);
                    }
                    break;
            }
            // The number is followed by ')': the tokens go back as number, ')', rest, so the
            // enclosing '(' step sees a value then ')' and strips the pair; third is null at the
            // end of the list and is then left out.
            if (second.value() == 15) // 括号右符号
            {
                if (third != null)
                {
                    tokens.insertElementAt(third, 0);
                }
                tokens.insertElementAt(second, 0);
                tokens.insertElementAt(first, 0);
                return;
            }
        }
    }

    /**
     * One reduction step for boolean lists, in place at the front, repeated by evaluateRow until
     * one token remains. Relational operators compare two numbers into a boolean token (kind 5),
     * '!' negates the next boolean, && binds tighter than ||, and parentheses are handled as in
     * reduceOperators.
     */
    private static final void reduceLogical(Vector tokens)
    {
        while (true)
        {
            if (tokens.size() == 1)
            {
                return;
            }
            boolean result = false;
            Token elt = (Token)removeFirst(tokens);
            Token mem;
            if (elt.kind() == 0)
            {
                if (elt.value() == 14) // 括号左符号
                {
                    // ( b ) collapses to b: reduce inside, and when the result is followed by ')',
                    // drop both parentheses.
                    reduceLogical(tokens);
                    Token inner = (Token)removeFirst(tokens);
                    mem = (Token)removeFirst(tokens);
                    if (mem.kind() == 0
                            && mem.value() == 15)
                    {
                        tokens.insertElementAt(inner, 0);
                        return;
                    }
                    else
                    {
                        tokens.insertElementAt(mem, 0);
                        tokens.insertElementAt(inner, 0);
                        tokens.insertElementAt(elt, 0);
                        // Not closed yet: restore the tokens and loop to reduce further.
                        continue;
                    }
                }
                if (elt.value() == 11) // 逻辑非运算
                {
                    // '!' applies directly to a boolean token, e.g. ! true becomes false;
                    // otherwise the operand is reduced first and the '!' put back.
                    if ((mem = (Token)removeFirst(tokens)).kind() == 5)
                    {
                        elt = new Token(!mem.bool());
                        tokens.insertElementAt(elt, 0);
                        return;
                    }
                    else
                    {
                        tokens.insertElementAt(mem, 0);
                        reduceLogical(tokens);
                        tokens.insertElementAt(elt, 0);
                        continue;
                    }
                }
            }
            else
            {
                if (elt.kind() == 2) // 常量弹射处理
                {
                    // A number at the front starts a comparison read as number, operator, number;
                    // e.g. 3 >= 2 yields a true token. An operator code without a case yields
                    // false.
                    int value = elt.value();
                    mem = (Token)removeFirst(tokens);
                    int item = ((Token)removeFirst(tokens)).value();
                    switch (mem.value()) // 算术关系运算
                    {
                        case 5: // >
                            result = (value > item);
                            break;
                        case 6: // <
                            result = (value < item);
                            break;
                        case 8: // >=
                            result = (value >= item);
                            break;
                        case 9: // <=
                            result = (value <= item);
                            break;
                        case 10: // !=
                            result = (value != item);
                            break;
                        case 16: // ==
                            result = (value == item);
                            break;
                        default:
                            break;
                    }
                    tokens.insertElementAt(new Token(result), 0);
                    return;
                }
                if (elt.kind() == 5) // 逻辑弹射处理
                {
                    // A boolean at the front is followed by &&, || or ')', then its right operand.
                    Token operator = (Token)removeFirst(tokens);
                    mem = (Token)removeFirst(tokens);
                    switch (operator.value())
                    {
                        case 12: // 与运算
                            // && computes as soon as its right side is a boolean, which gives it
                            // the higher binding.
                            if (mem.kind() == 5)
                            {
                                result = (elt.bool() && mem.bool());
                                tokens.insertElementAt(new Token(result), 0);
                                return;
                            }
                            else
                            {
                                tokens.insertElementAt(mem, 0);
                                reduceLogical(tokens);
                                tokens.insertElementAt(operator, 0);
                                tokens.insertElementAt(elt, 0);
                                continue;
                            }
                        case 13: // 或运算
                            boolean reduce = false;
                            if (mem.kind() == 5)
                            {
                                // || waits when && follows: true || false && false first reduces
                                // false && false to false, then the loop gives true || false,
                                // which is true.
                                if (tokens.size() == 0)
                                {
                                    reduce = true;
                                }
                                else
                                {
                                    Token first = (Token)removeFirst(tokens);
                                    // 后面不是与运算时才先计算或运算
                                    if (first.kind() == 0
                                            && first.value() != 12)
                                    {
                                        reduce = true;
                                    }
                                    tokens.insertElementAt(first, 0);
                                }
                            }
                            if (reduce)
                            {
                                result = (elt.bool() || mem.bool());
                                tokens.insertElementAt(new Token(result), 0);
                                return;
                            }
                            else
                            {
                                tokens.insertElementAt(mem, 0);
                                reduceLogical(tokens);
                                tokens.insertElementAt(operator, 0);
                                tokens.insertElementAt(elt, 0);
                                continue;
                            }
                        case 15: // 括号右符号
                            // ')' after a boolean: put everything back, leaving out mem when the
                            // list ended, so the enclosing '(' step can strip the parentheses.
                            if (mem != null)
                            {
                                tokens.insertElementAt(mem, 0);
                            }
                            tokens.insertElementAt(operator, 0);
                            tokens.insertElementAt(elt, 0);
                            return;
                        default:
                            break;
                    }
                }
            }
            return;
        }
    }

    private final Object evaluateExpression(Attribute a, ItemList stack)
    {
        // Only the first expression row of the statement is evaluated; with no rows the result is
        // null.
        Vector rows = a.rows();
        if (rows.size() > 0)
        {
            return evaluateRow(a, (ExprList)rows.elementAt(0), stack);
        }
        return null;
    }

    private final Object evaluateRow(Attribute e, ExprList expr, ItemList stack)
    {
        // Resolves each token to a value, classifies the mix of values, then reduces it by the
        // rule for that type.
        Vector exprs = expr.getExprs();
        Vector tokens = new Vector();
        for (int i = 0; i < exprs.size(); i++)
        {
            Object value = null;
            Token t = (Token)exprs.elementAt(i);
            switch (t.kind())
            {
                case 1:
                case 6: // 变量
                    // Kinds 1 and 6 read locals and globals; a declared but never assigned scalar
                    // throws here, because useVal is false.
                    value = lookupVariable(t, stack, false);
                    break;
                case 4: // 函数调用
                    // Kind 4 runs the call the statement stores under this token's value; its
                    // result, which may be a non-Token object or null, takes the token's place.
                    value = callFunction(e.call(t.value()), stack);
                    break;
                case 3:
                    value = t;
                    break;
                case 2:
                    value = t;
                    break;
                case 5:
                    value = t;
                    break;
                case 0:
                    value = t;
                    break;
            }
            // Null values are kept and count as ANY below.
            tokens.addElement(value);
        }

        //求表达式的类型
        short mask = 0;
        // Sets one bit per kind present, and the set bits pick the expression type; e.g. 3 + 4
        // sets only NUMBER_MASK, giving NUMERIC_EXPR.
        for (int i = 0; i < tokens.size(); i++)
        {
            Object o = tokens.elementAt(i);
            if (o instanceof Token)
            {
                Token t = (Token)o;
                switch (t.kind())
                {
                    case 0:
                        // Only separator operators (relational and logical) set a bit. Arithmetic
                        // operators do not, so a numeric expression is judged by its operands alone.
                        if (t.isSeparator()) mask |= SEPARATOR_MASK;
                        break;
                    case 3:
                        mask |= STRING_MASK;
                        break;
                    case 2:
                        mask |= NUMBER_MASK;
                        break;
                    case 5:
                        mask |= LOGICAL_MASK;
                        break;
                }
            }
            else if (o instanceof ArrayValue)
            {
                mask |= ARRAY_TOKEN_MASK;
            }
            else
            {
                // Every non-Token value other than an ArrayValue, including null, counts as ANY.
                mask |= ANY_TOKEN_MASK;
            }
        }
        // Rules are checked in order and the first match wins. A string expression may also hold
        // numbers, booleans and arrays, and a boolean one may hold numbers for comparisons. Any
        // other mix, e.g. a string beside a relational operator, raises a type error.
        int exprType;

        // 数值表达式
        if (((mask & NUMBER_MASK) != 0) &&
                ((mask & STRING_MASK) == 0) &&
                ((mask & ARRAY_TOKEN_MASK) == 0) &&
                ((mask & LOGICAL_MASK) == 0) &&
                ((mask & SEPARATOR_MASK) == 0) &&
                ((mask & ANY_TOKEN_MASK) == 0))
        {
            exprType = NUMERIC_EXPR;
        }
        // 字符串表达式
        else if (((mask & STRING_MASK) != 0) &&
                ((mask & SEPARATOR_MASK) == 0) &&
                ((mask & ANY_TOKEN_MASK) == 0))
        {
            exprType = STRING_EXPR;
        }
        // 布尔表达式
        else if ((((mask & LOGICAL_MASK) != 0) ||
                ((mask & SEPARATOR_MASK) != 0)) &&
                ((mask & STRING_MASK) == 0) &&
                ((mask & ARRAY_TOKEN_MASK) == 0) &&
                ((mask & ANY_TOKEN_MASK) == 0))
        {
            exprType = LOGICAL_EXPR;
        }
        // 数组
        else if (((mask & ARRAY_TOKEN_MASK) != 0) &&
                ((mask & SEPARATOR_MASK) == 0) &&
                ((mask & LOGICAL_MASK) == 0) &&
                ((mask & STRING_MASK) == 0) &&
                ((mask & NUMBER_MASK) == 0) &&
                ((mask & ANY_TOKEN_MASK) == 0))
        {
            exprType = ARRAY_EXPR;
        }
        // 其他对象
        else if (((mask & ANY_TOKEN_MASK) != 0) &&
                ((mask & ARRAY_TOKEN_MASK) == 0) &&
                ((mask & STRING_MASK) == 0) &&
                ((mask & NUMBER_MASK) == 0) &&
                ((mask & LOGICAL_MASK) == 0) &&
                ((mask & SEPARATOR_MASK) == 0))
        {
            exprType = ANY_EXPR;
        }
        else
        {
            // 类型错误
            throw sneakyThrow(new Exception("类型错误！"));
        }

        Object result = null;

        switch (exprType)
        {
            case NUMERIC_EXPR: // 数值表达式
                // Each pass rewrites the front; the loop ends once a single number token remains.
                while (tokens.size() > 1)
                {
                    reduceOperators(tokens);
                }
                result = removeLast(tokens);
                break;
            case STRING_EXPR: // 字符串表达式
                // concatenate leaves one token, and the case falls through to return it.
                concatenate(tokens);
            case ANY_EXPR:
                // An ANY expression returns only its last value.
                result = removeLast(tokens);
                break;
            case LOGICAL_EXPR: // 布尔表达式
            {
                // logical receives the expression with each comparison's operands folded into
                // single numbers; buffer collects one operand at a time.
                Vector logical = new Vector(); // 已处理的项
                Vector buffer = new Vector(); // 缓存列表

                while (tokens.size() > 0)
                {
                    Token token = (Token)removeFirst(tokens);
                    buffer.removeAllElements();

                    // 关系运算：先对左侧的数值表达式求值
                    if (token.kind() == 0 && token.isRelational())
                    {
                        // Moves tokens back from logical into buffer until a separator or an
                        // unmatched '(' is met, which stays in logical; open counts ')' seen, so
                        // parentheses nested in the operand are kept. E.g. ( 3 + 1 > 2 ) && b
                        // stops at the '(' and folds 3 + 1 to 4.
                        int open = 0;
                        while (logical.size() > 0)
                        {
                            Token mem = (Token)removeLast(logical);
                            if (mem.kind() == 0)
                            {
                                if (mem.value() == 15)
                                {
                                    ++open; // 括号嵌套数
                                }
                                // 碰到逻辑运算或未配对的左括号
                                if (mem.isSeparator() || (mem.value() == 14 && open == 0))
                                {
                                    logical.addElement(mem);
                                    break;
                                }
                                if (mem.value() == 14)
                                {
                                    --open;
                                }
                            }
                            buffer.insertElementAt(mem, 0);
                        }
                        // Folds the left operand to one number, appended in place of the tokens
                        // taken.
                        while (buffer.size() > 1)
                        {
                            reduceOperators(buffer);
                        }
                        if (buffer.size() > 0)
                        {
                            logical.addElement(removeFirst(buffer));
                        }
                    }
                    // Every token is appended here; non-relational ones pass through unchanged.
                    logical.addElement(token);
                    buffer.removeAllElements();

                    // 关系运算：再对右侧的数值表达式求值
                    if (token.kind() == 0 && token.isRelational())
                    {
                        // Same scan forward for the right operand, stopping at a separator or
                        // unmatched ')', which goes back to tokens for the next round; the example
                        // becomes ( 4 > 2 ) && b.
                        int open = 0;
                        while (tokens.size() > 0)
                        {
                            Token mem = (Token)removeFirst(tokens);
                            if (mem.kind() == 0)
                            {
                                byte operator = (byte)mem.value();
                                if (operator == 14)
                                {
                                    ++open; // 括号嵌套数
                                }
                                // 碰到逻辑运算或未配对的右括号
                                if (mem.isSeparator() || (operator == 15 && open == 0))
                                {
                                    tokens.insertElementAt(mem, 0);
                                    break;
                                }
                                if (operator == 15)
                                {
                                    --open;
                                }
                            }
                            buffer.addElement(mem);
                        }
                        while (buffer.size() > 1)
                        {
                            reduceOperators(buffer);
                        }
                        if (buffer.size() > 0)
                        {
                            logical.addElement(removeFirst(buffer));
                        }
                    }
                }
                // 对逻辑表达式求值
                while (logical.size() > 1)
                {
                    // reduceLogical takes the rewritten list down to one boolean token.
                    reduceLogical(logical);
                }
                result = removeLast(logical);
                break;
            }
            case ARRAY_EXPR: // 数组表达式
                // An array expression returns its last value.
                result = removeLast(tokens);
                break;
        }
        return result;
    }

    /**
     * Linear search by id; null when no function matches, and among duplicate ids the first loaded
     * wins.
     */
    private final FunctionDef findFunction(int id)
    {
        if (functions == null)
        {
            return null;
        }
        for (int i = 0; i < functions.size(); i++)
        {
            FunctionDef f = (FunctionDef)functions.elementAt(i);
            if (f.id() == id)
            {
                return f;
            }
        }
        return null;
    }

    /**
     * Evaluates every argument row, then runs a script function with the statement's index as id,
     * else the first handler that accepts it, else throws.
     */
    private final Object callFunction(Attribute e, ItemList stack)
    {

        Vector rows = e.rows();
        Vector args = new Vector();
        if (rows.size() > 0)
        {
            for (int i = 0; i < rows.size(); i++)
            {
                ExprList expr = (ExprList)rows.elementAt(i);
                Object value = evaluateRow(e, expr, stack);
                // Null results are dropped, and each value goes to the front, so args holds the
                // arguments reversed: rows a, b, c give c, b, a.
                if (value != null) args.insertElementAt(value, 0);
            }
        }
        FunctionDef func = findFunction(e.index);
        if (func != null)
        {
            ItemList calleeLocals = new ItemList();
            if (args.size() > 0)
            {
                for (int i = 0; i < func.paramCount(); i++)
                {
                    // removeLast restores declared order, adding a, then b, then c. It runs
                    // paramCount times, and once args is empty removeLast yields null, which is
                    // added as well; a call with no arguments leaves the locals empty.
                    calleeLocals.add(ScriptEngine.removeLast(args));
                }
            }
            // The callee's return value becomes the value of the call.
            return execute(calleeLocals, func.body(), 0);
        }

        for (int i = 0; i < handlers.size(); i++)
        {
            Handler h = (Handler)handlers.elementAt(i);
            if (h.isEnabled(e.index))
            {
                // Handlers receive args still reversed, last argument first.
                return h.getElement(args, e.index);
            }
        }
        throw sneakyThrow(new Exception("找不到函数号:" + e.index));
    }

    /**
     * Reads globals for kind 6 tokens, else the given locals. The Integer placeholder a
     * declaration adds is rejected when useVal is false; a missing value returns null.
     */
    private final Object lookupVariable(Token expr, ItemList stack, boolean useVal)
    {
        int id = expr.value();
        Object value;
        if (expr.kind() == 6)
        {
            value = globals.get(id);
        }
        else
        {
            value = stack.get(id);
        }
        if (value != null)
        {
            if (!useVal && (value instanceof Integer))
            {
                throw sneakyThrow(new Exception("没找到变量！"));
            }
            return value;
        }
        return null;
    }

    /**
     * Handles both declaration (type 2) and assignment (type 3) to the target token, in globals or
     * locals according to its kind.
     */
    private final void assign(Attribute attr, ItemList stack)
    {
        Token left = attr.target();
        Vector exprs = left.args();
        int[] indexes = null;

        if (exprs.size() > 0)
        {
            // indexes holds one int per argument: the value of the token returned by running the
            // target's argument list from position j.
            int[] data = new int[exprs.size()];
            for (int j = 0; j < data.length; j++)
            {
                Token t = (Token)execute(stack, exprs, j);
                data[j] = t.value();
            }
            indexes = data;
        }
        ItemList aStack = left.kind() == 6 ? globals : stack;
        // A declaration first adds a slot: an ArrayValue built from the indexes, or an Integer 0
        // placeholder for a scalar.
        if (attr.type() == 2)
        {
            ArrayValue value = null;
            if (indexes != null)
            {
                value = new ArrayValue(indexes);
            }
            if (value != null)
            {
                aStack.add(value);
            }
            else
            {
                aStack.add(new Integer(0));
            }
        }
        // The value is stored only when the statement has an expression row.
        if (attr.rows().size() > 0)
        {
            int id = left.value();
            // useVal is true, so the placeholder a declaration added is accepted as the current
            // value, also when a later assignment sets it.
            Object lval = lookupVariable(left, stack, true);
            Object rval = evaluateExpression(attr, stack);
            // A null value stores nothing and leaves the old value.
            if (rval != null)
            {
                if (lval != null)
                {
                    // With indexes, the existing value is cast to ArrayValue and only that element
                    // is set; otherwise the whole value is replaced under the target's id.
                    if (indexes != null)
                    {
                        ((ArrayValue)lval).set(indexes, rval);
                    }
                    else
                    {
                        aStack.put(id, rval);
                    }
                }
                else
                {
                    aStack.put(id, rval);
                }
            }
        }
    }

    /**
     * Returns null on an empty list instead of throwing; the reducers rely on this for a missing
     * operand or a list that ends after ')'.
     */
    private static final Object removeFirst(Vector v)
    {
        if (v.size() <= 0)
        {
            return null;
        }
        Object result = v.firstElement();
        if (v.size() > 0)
        {
            v.removeElementAt(0);
        }
        return result;
    }

    /**
     * Same contract at the end of the list, used to take each final result.
     */
    public static final Object removeLast(Vector v)
    {
        if (v.size() <= 0)
        {
            return null;
        }
        Object result = v.lastElement();
        if (v.size() > 0)
        {
            v.removeElementAt(v.size() - 1);
        }
        return result;
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original checked exception is thrown
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...)
        // where the compiler needs a throw.
        throw (T)thrown;
    }

    /**
     * One bit per value kind, collected by evaluateRow for its type check.
     */
    private static final byte ANY_TOKEN_MASK = 0x1 << 5;
    private static final byte ARRAY_TOKEN_MASK = 0x1 << 3;
    private static final byte SEPARATOR_MASK = 0x1 << 4;
    private static final byte LOGICAL_MASK = 0x1 << 2;
    private static final byte STRING_MASK = 0x1 << 1;
    private static final byte NUMBER_MASK = 0x1;

    /**
     * Expression type codes; NUMERIC, STRING, LOGICAL and ARRAY equal the mask bit of their main
     * kind, and ANY equals ANY_TOKEN_MASK.
     */
    private static final byte ANY_EXPR = 32;
    private static final byte NUMERIC_EXPR = 1;
    private static final byte STRING_EXPR = 2;
    private static final byte LOGICAL_EXPR = 4;
    private static final byte ARRAY_EXPR = 8;
}
