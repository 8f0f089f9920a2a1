// Stand-in for the host framework's ad record: it joins the parts of a record into one line,
// keeps it and logs it.
package cn.norrovia.base.adv;

import cn.norrovia.base.ULLog;

import java.util.ArrayList;
import java.util.List;

public class ULAdvRecord {
    private static final ULAdvRecord instance = new ULAdvRecord();
    private final List<String> records = new ArrayList<>();

    public static ULAdvRecord getInstance() {
        return instance;
    }

    public String getRecordFormat(String... parts) {
        return String.join("|", parts);
    }

    public void upDateAdvRecord(String record) {
        records.add(record);
        ULLog.i("ULAdvRecord", record);
    }
}
