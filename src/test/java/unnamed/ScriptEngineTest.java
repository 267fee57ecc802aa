/*
 * Builds scripts as bytes from short spec strings and runs them through ScriptEngine. in encodes
 * the tokens, the small helpers compose operands, rows and statements, and load puts the function
 * table, the statement count and the statements into one stream. The tests check a whole program's
 * value, the stop at an unknown function id, and that message records set and save their config
 * values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.GameManager;
import com.Screen;
import com.TestSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.BeforeClass;
import org.junit.Test;

/** Scripts in the layout of script-api.md, built with a tiny encoder, run through ScriptEngine. */
public class ScriptEngineTest {

    @BeforeClass
    public static void boot() throws Exception {
        TestSupport.boot();
    }

    // Encoder: "b" byte, "s" short, "i" int, "u" UTF, space separated.
    private static DataInputStream in(String spec) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // Each token is its type letter followed by its value, and any letter other than b, s or i
        // writes the rest as UTF. Because the spec is split on whitespace, a UTF value cannot
        // contain spaces.
        for (String p : spec.trim().split("\\s+")) {
            String v = p.substring(1);
            switch (p.charAt(0)) {
                case 'b': out.writeByte(Integer.parseInt(v)); break;
                case 's': out.writeShort(Integer.parseInt(v)); break;
                case 'i': out.writeInt(Integer.parseInt(v)); break;
                default: out.writeUTF(v);
            }
        }
        return new DataInputStream(new ByteArrayInputStream(buf.toByteArray()));
    }

    /**
     * Operand tokens: an operator is tag 0 and its code, a number is tag 2 and an int, a local is
     * tag 1, a slot short and 0, and a call result is tag 4 and the index of the statement's
     * nested call.
     */
    private static String op(int code) { return " b0 b" + code; }
    private static String num(int n) { return " b2 i" + n; }
    private static String loc(int slot) { return " b1 s" + slot + " b0"; }
    private static String call(int i) { return " b4 s" + i; }

    /**
     * Rows and call lists both begin with their count as one byte.
     */
    private static String row(String... tokens) {
        return " b" + tokens.length + String.join("", tokens);
    }

    private static String calls(String... stmts) {
        return " b" + stmts.length + String.join("", stmts);
    }

    /** Statement: type, index, line 0, rows, nested calls, and the target for types 2 and 3. */
    private static String st(int type, int index, String target, String calls, String... rows) {
        return " b" + type + " s" + index + " s0 b" + rows.length + String.join("", rows) + calls
                + (target == null ? "" : target);
    }

    /**
     * An empty nested call list.
     */
    private static final String NONE = " b0";

    private static ScriptEngine load(String functions, int stmtCount, String stmts) throws IOException {
        ScriptEngine engine = new ScriptEngine();
        // The functions spec comes first, then the statement count as a short, then the
        // statements.
        engine.load(in(functions + " s" + stmtCount + stmts));
        return engine;
    }

    @Test
    public void scriptRunsDeclarationsArithmeticBranchLoopLibraryCallAndReturn() throws Exception {
        // function 7(n): var s = 0; var i = 1; while (i <= n) { s = s + i; i = i + 1 } return s
        String sum = " b1 s7 b1 s7"
                + st(2, 0, loc(1), NONE, row(num(0)))
                + st(2, 0, loc(2), NONE, row(num(1)))
                + st(0, 6, null, NONE, row(loc(2), op(9), loc(0)))
                + st(3, 0, loc(1), NONE, row(loc(1), op(1), loc(2)))
                + st(3, 0, loc(2), NONE, row(loc(2), op(1), num(1)))
                + st(5, 2, null, NONE)
                + st(1, 0, null, NONE, row(loc(1)));
        // var g = gold(); var r = (sum(4) + 2) * 3 - g / 100 - 1; var t; t = r; if (t > 30) return t; return 0
        String main = st(2, 0, loc(0), calls(st(4, 100, null, NONE, row(" b3 ugold"))), row(call(0)))
                + st(2, 0, loc(1), calls(st(4, 7, null, NONE, row(num(4)))),
                        row(op(14), call(0), op(1), num(2), op(15), op(3), num(3), op(2), loc(0), op(4),
                                num(100), op(2), num(1)))
                + st(2, 0, loc(2), NONE)
                + st(3, 0, loc(2), NONE, row(loc(1)))
                + st(0, 6, null, NONE, row(loc(2), op(5), num(30)))
                + st(1, 0, null, NONE, row(loc(2)))
                + st(1, 0, null, NONE, row(num(0)));
        // With 200 gold, g / 100 is 2 and sum(4) = 1 + 2 + 3 + 4 = 10, so r = (10 + 2) × 3 − 2 − 1
        // = 33, and since t > 30 the script returns it; right-associative subtraction would give
        // 36 − (2 − 1) = 35 instead.
        Resources.gold = 200;
        ScriptEngine engine = load(sum, 7, main);

        // execute runs the main statements from index 0 with a fresh ItemList and returns the
        // script's value as a Token.
        Token result = (Token)engine.execute(new ItemList(), engine.statements, 0);

        // (10 + 2) * 3 - 200 / 100 - 1: subtraction stays left-associative.
        assertEquals(33, result.value());
    }

    @Test
    public void unknownFunctionIdStopsTheRunWithNull() throws Exception {
        // No functions and two statements: a call to id 999, then return 1.
        ScriptEngine engine = load(" b0", 2, st(4, 999, null, NONE) + st(1, 0, null, NONE, row(num(1))));

        // The run stops at the unknown call, so execute returns null instead of reaching the
        // return, and runFunction reports the same id with false.
        assertNull(engine.execute(new ItemList(), engine.statements, 0));
        assertFalse(engine.runFunction(999));
    }

    @Test
    public void textMessageRecordsUnlockAndAreSaved() throws Exception {
        GameManager engine = TestSupport.boot();
        // A blank screen sits under the message screens so the test can check that they return to
        // it.
        Screen world = new Screen() {
            protected void render(Graphics2 g) { }
            protected void update() { }
        };
        engine.pushScene(world);
        // Each record type, 1 to 3, is opened over the blank screen in turn.
        for (int type = 1; type <= 3; type++) {
            new MessageScreen(type).open(world);
            TestSupport.press(4096); // 发送: runs the record's statements, saves, opens the follow-up prompt
            for (int i = 0; i < 3; i++) {
                TestSupport.paint(); // the prompt's opening animation
            }
            TestSupport.press(16384); // the prompt's OK closes it and the message screen
        }
        assertSame(world, engine.getTopScene());
        assertTrue(Resources.getFlag("openJuqing"));
        assertEquals(2, Resources.getInt("exptime"));
        assertTrue(Resources.getFlag("openDuck"));

        // saveOrigins: the feature flags, the records, then openJuqing, openDuck and exptime.
        DataInputStream saved = Util.readRecord("originsConfig", 1);
        // Skips one byte per feature flag, then reads the record count byte and skips three bytes
        // per record, which leaves the values the records wrote.
        saved.skip(GameManager.featureFlags.length);
        saved.skip(3 * saved.readByte());
        assertTrue(saved.readBoolean());
        assertTrue(saved.readBoolean());
        assertEquals(2, saved.readByte());
    }
}
