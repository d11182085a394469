// Stand-in for the host platform: a person's length of service in the company.
package kd.hr.hbp.business.servicehelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class HRPerserlenHelper {
    private HRPerserlenHelper() {
    }

    /** Years (365 days each, one decimal) from joining the company to today, plus the adjustment in years. */
    public static BigDecimal calcComsercount(Date joinComDate, BigDecimal adjustComTime, long personId) {
        BigDecimal years = BigDecimal.ZERO;
        if (joinComDate != null) {
            long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - joinComDate.getTime());
            years = BigDecimal.valueOf(days).divide(BigDecimal.valueOf(365L), 1, RoundingMode.HALF_UP);
        }
        return adjustComTime == null ? years : years.add(adjustComTime);
    }
}
