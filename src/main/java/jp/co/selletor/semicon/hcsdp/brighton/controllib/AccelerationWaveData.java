/*
 * Unpacks one WaveData.SingleWaveData sample into three signed 16-bit axis values and its time
 * offset, all fixed in the constructor and exposed through read-only getters.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class is wave data class for Triaxial acceleration data.
 */
public class AccelerationWaveData {
    private short x;
    private short y;
    private short z;
    private int diffTime;

    /**
     * Constructor
     */
    public AccelerationWaveData(WaveData.SingleWaveData wd) {
        diffTime = wd.getDiffTime();

        ByteBuffer buffer = ByteBuffer.wrap(wd.getWaveData());
        // Little-endian order: bytes 0-1 give x, 2-3 y and 4-5 z; a payload shorter than six bytes
        // makes getShort throw BufferUnderflowException.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        x = buffer.getShort();
        y = buffer.getShort();
        z = buffer.getShort();
    }

    public int getDiffTime() {
        return diffTime;
    }

    public short getX() {
        return x;
    }

    public short getY() {
        return y;
    }

    public short getZ() {
        return z;
    }
}
