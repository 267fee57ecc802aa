/*
 * Holds one message-sending task: its text, a total count, optional attribute constraints and
 * extra text read by readFrom, plus progress counters that write and read store separately.
 * buildMessage joins the text with a marked-up line giving how many messages have been sent and
 * how many remain.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 发送记录
 */
public final class SendRecord {
    /**
     * 记录类型。
     */
    public byte type;

    /**
     * 说明该条消息的详细信息。
     */
    private String text;

    /**
     * 消息total数量.
     */
    private byte total;

    /**
     * 属性约束
     */
    public Vector entries;

    /**
     * 附加文本
     */
    public String extra;

    /**
     * 已经提交了多少次.
     */
    private int sent;

    /**
     *  发送批大小
     */
    private int batch;


    /**
     * 每组的条数。
     */
    public int perUnit;

    /**
     * 计算需要发送的总条数。
     *
     * @return 总条数。
     */
    private int calcPackets() {
        // Integer division with a floor of 1: total 10 and perUnit 3 give 3, with the remainder
        // dropped; total 2 and perUnit 3 give 1.
        return total < perUnit ? 1 : total / perUnit;
    }

    /**
     * 建立纯文字信息.
     *
     * @return
     */
    public final Text buildMessage() {
        StringBuffer msg = new StringBuffer();
        msg.append(text);

        msg.append("\n");
        // The <c...> span wraps the progress line; its closing > is appended together with the
        // remaining count.
        msg.append("<cff0000");
        msg.append("您已发送");
        msg.append(sent + "条，");
        msg.append("还需发送");
        int packets = calcPackets();
        // Remaining is packets minus sent: with 3 packets and 1 sent it shows 2.
        msg.append(packets - sent + "条。>");
        Text text = new Text(msg.toString());
        return text;
    }

    /**
     * 写出记录
     *
     */
    public final void write(DataOutputStream stream) throws IOException {
        // Progress takes three bytes, in the order type, sent, batch; each int is cut to one byte,
        // so values outside -128..127 do not survive a round trip.
        stream.writeByte(type);
        stream.writeByte(sent);
        stream.writeByte(batch);
    }

    /**
     *  读取发送进度
     *
     * @param stream
     */
    public final void read(DataInputStream stream) throws IOException {
        // Reads only sent and batch, the two bytes that follow type in write's layout.
        sent = stream.readByte();
        batch = stream.readByte();
    }

    public static final SendRecord readFrom(DataInputStream stream) throws IOException {
        SendRecord spec = new SendRecord();
        spec.type = stream.readByte();

        // 消息
        spec.text = stream.readUTF();
        spec.total = stream.readByte();

        // Two flags are read and discarded so that the next field lines up.
        boolean b = stream.readBoolean();
        b = stream.readBoolean();

        // 属性约束
        int len;
        // Constraints come as a length-prefixed block parsed from its own stream: a version byte,
        // a short count, then that many Attribute records.
        if ((len = stream.readShort()) > 0) {
            spec.entries = new Vector();
            byte[] states = new byte[len];
            stream.read(states);
            DataInputStream entryStream = Util.openStream(states);
            byte ver = entryStream.readByte();
            int nState = entryStream.readShort();
            Attribute preq;
            for (int i = 0; i < nState; i++) {
                preq = new Attribute();
                preq.load(entryStream);
                spec.entries.addElement(preq);
            }
        }

        // A trailing flag says whether an extra UTF string follows.
        if ((b = stream.readBoolean())) {
            spec.extra = stream.readUTF();
        }
        return spec;
    }


}
