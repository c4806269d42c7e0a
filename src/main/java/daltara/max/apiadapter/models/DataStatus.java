/*
 * Status codes for readings, each constant carrying a fixed integer code that getDataStatus maps
 * back through a lookup table built on first use. The codes have gaps: 33, 46 to 57 and 59 to 75
 * have no constant.
 */
package daltara.max.apiadapter.models;

import java.util.HashMap;
import java.util.Map;

public enum DataStatus {
    Unknown(-1),
    NoData(0),
    OK(1),

    OffScan(2),
    LessThenSample(3),
    InValid(4),
    Zero(5),
    Span(6),
    OUTCAL(7),
    CommFail(8),
    Calib(9),
    ST_A(10),
    ST_B(11),
    ST_C(12),
    ST_D(13),
    ST_E(14),
    ST_F(15),
    PowerFail(16),
    Audit(17),
    Alarm(18),
    WarmUp(19),
    StandBy(20),
    Mnfld(21),
    HeatLn(22),
    O2Prob(23),
    MIR_F(24),
    SAM_F(25),
    SEDbox(26),
    Purge(27),
    Maintain(28),
    OverRange(29),
    CalibFail(30),
    Span1(31),
    UnderRange(32),

    RateOfChange(34),
    BadCondition(35),
    Err_Protocol(36),
    LessThenSampleCalib(37),
    Span2(38),
    Span3(39),
    Span4(40),
    Span5(41),
    Span6(42),
    Span7(43),
    Span8(44),
    FormulaError(45),

    Precision(58),

    Zerf(76),

    OK_PwrFail(77),
    OK_RS232(78),
    OK_BadCon(79),

    OK_AboveR(80),
    OK_BelowR(81),
    OK_RateOC(82),

    OK_CalibFail(83),
    FileNotFound(84),

    OK_Calib(85),
    OK_LessThenSample(86),

    Span9(87),
    Span10(88),

    OK_OffScan(89),
    Calm(90),
    OutOfConrol(91),
    Constant(92);


    private int intValue;
    private DataStatus(int value) {
        intValue = value;
    }

    /**
     * The map sits in a nested holder because an enum constructor cannot touch the enum's own
     * static fields; the holder is initialised on the first getDataStatus call, once all constants
     * exist.
     */
    private static class DataStatusCache {
        static private Map<Integer,DataStatus> CACHE = new HashMap<>();

        static {
            for (DataStatus datastatus : DataStatus.values()) {
                CACHE.put(datastatus.intValue,datastatus);
            }
        }
    }

    /**
     * Returns null, not Unknown, for any code without a constant, such as 33 or 50; only -1 maps
     * to Unknown.
     */
    public static DataStatus getDataStatus(int i) {
        return DataStatusCache.CACHE.get(i);
    }

    public String toString(){
        return  this.name();
    }
    public Integer toInt(){
        return  this.intValue;
    }

}
