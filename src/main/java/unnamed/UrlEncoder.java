/*
 * Static helpers: clock values adjusted by the server offset, a local Calendar that moves to a
 * second time zone between yearly transition days, hour and date formatting, a stable bubble sort,
 * percent-encoding, translated weekday and month names, array and Vector comparison and copying,
 * and substring replacement. The formatting and day-boundary helpers all go through
 * toLocalCalendar, so each call reads the time zone settings from ServiceRegistry's app state. The
 * translated name arrays are rebuilt from the session on every call.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

public class UrlEncoder {
    // last Sundays of March and of October from 2006 on; their days repeat every 28 years
    private static int[] transitionDaysA = {26, 25, 30, 29, 28, 27, 25, 31, 30, 29, 27, 26, 25, 31, 29, 28, 27, 26, 31, 30, 29, 28, 26, 25, 31, 30, 28, 27};
    /**
     * Indexed like the March table by (year - 2006) % 28; toLocalCalendar compares October days
     * against it.
     */
    private static int[] transitionDaysB = {29, 28, 26, 25, 31, 30, 28, 27, 26, 25, 30, 29, 28, 27, 25, 31, 30, 29, 27, 26, 25, 31, 29, 28, 27, 26, 31, 30};

    public static Date serverDate() {
        // Subtracting the stored offset moves the device clock to server time; an offset of 5000
        // gives a time 5 s earlier than System.currentTimeMillis().
        long deviation = ServiceRegistry.getInstance().getAppState().getSettings().getServerTimeOffset();
        return new Date(System.currentTimeMillis() - deviation);
    }

    public static long serverTimeMillis() {
        // Same arithmetic as serverDate, returned as raw milliseconds.
        long deviation = ServiceRegistry.getInstance().getAppState().getSettings().getServerTimeOffset();
        return System.currentTimeMillis() - deviation;
    }

    public static Calendar serverCalendar() {
        return toLocalCalendar(serverDate());
    }

    public static long startOfDay(Date _d) {
        Calendar _c = toLocalCalendar(_d);
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND; subtracting them from
        // the timestamp gives midnight in the calendar's zone. Example: 14:30:15.250 removes
        // 50400000 + 1800000 + 15000 + 250 = 52215250 ms.
        return (_c.getTime().getTime() - ((long) (_c.get(11) * 1000 * 60 * 60)) - ((long) (_c.get(12) * 1000 * 60)) - ((long) (_c.get(13) * 1000))) - ((long) _c.get(14));
    }

    public static long endOfDay(Date _d) {
        // 86399999 is 24 × 60 × 60 × 1000 - 1, the last millisecond of the day that startOfDay
        // opens.
        return startOfDay(_d) + 86399999;
    }

    /**
     * Builds "HH:mm-HH:mm" in local time, zero-padding each part to two digits, then two spaces
     * and the suffix; e.g. 9:05 to 10:30 with suffix "x" gives "09:05-10:30  x".
     */
    public static String formatTimeRangeWithSuffix(Date _start, Date _end, String suffix) {
        String _t = "";
        Calendar _scal = toLocalCalendar(_start);
        Calendar _ecal = toLocalCalendar(_end);
        String _t2 = Integer.toString(_scal.get(11));
        if (_t2.length() < 2) {
            _t2 = new StringBuffer().append("0").append(_t2).toString();
        }
        String _shours = _t2;
        String _t3 = Integer.toString(_scal.get(12));
        if (_t3.length() < 2) {
            _t3 = new StringBuffer().append("0").append(_t3).toString();
        }
        String _sminutes = _t3;
        String _t4 = Integer.toString(_ecal.get(11));
        if (_t4.length() < 2) {
            _t4 = new StringBuffer().append("0").append(_t4).toString();
        }
        String _ehours = _t4;
        String _t5 = Integer.toString(_ecal.get(12));
        if (_t5.length() < 2) {
            _t5 = new StringBuffer().append("0").append(_t5).toString();
        }
        return new StringBuffer().append(_t).append(_shours).append(":").append(_sminutes).append("-").append(_ehours).append(":").append(_t5).append("  ").append(suffix).toString();
    }

    /**
     * Same result as formatTimeRangeWithSuffix without the two spaces and suffix.
     */
    public static String formatTimeRange(Date _start, Date _end) {
        String _t = "";
        Calendar _scal = toLocalCalendar(_start);
        Calendar _ecal = toLocalCalendar(_end);
        String _t2 = Integer.toString(_scal.get(11));
        if (_t2.length() < 2) {
            _t2 = new StringBuffer().append("0").append(_t2).toString();
        }
        String _shours = _t2;
        String _t3 = Integer.toString(_scal.get(12));
        if (_t3.length() < 2) {
            _t3 = new StringBuffer().append("0").append(_t3).toString();
        }
        String _sminutes = _t3;
        String _t4 = Integer.toString(_ecal.get(11));
        if (_t4.length() < 2) {
            _t4 = new StringBuffer().append("0").append(_t4).toString();
        }
        String _ehours = _t4;
        String _t5 = Integer.toString(_ecal.get(12));
        if (_t5.length() < 2) {
            _t5 = new StringBuffer().append("0").append(_t5).toString();
        }
        return new StringBuffer().append(_t).append(_shours).append(":").append(_sminutes).append("-").append(_ehours).append(":").append(_t5).toString();
    }

    /**
     * Gives the zero-padded local hour and minute of _start, e.g. 7:03 gives "07:03".
     */
    public static String formatStartTime(Date _start, Date _end) {
        String _t = "";
        Calendar _scal = toLocalCalendar(_start);
        String _t2 = Integer.toString(_scal.get(11));
        if (_t2.length() < 2) {
            _t2 = new StringBuffer().append("0").append(_t2).toString();
        }
        String _shours = _t2;
        String _t3 = Integer.toString(_scal.get(12));
        if (_t3.length() < 2) {
            _t3 = new StringBuffer().append("0").append(_t3).toString();
        }
        return new StringBuffer().append(_t).append(_shours).append(":").append(_t3).toString();
    }

    public static Calendar toLocalCalendar(Date _d) {
        ServerSettings _settings = ServiceRegistry.getInstance().getAppState().getSettings();
        Calendar _date = Calendar.getInstance(TimeZone.getTimeZone(_settings.getTimezoneId()));
        _date.setTime(_d);
        // In debug mode the switch below is skipped and the base zone from the settings is kept.
        if (!DeviceSettings.debugMode) {
            // between the yearly transition days the second time zone applies
            boolean _summer = false;
            // Months are 0-based, so 2 is March, 3 to 8 are April to September and 9 is October;
            // the other months keep the base zone.
            switch (_date.get(2)) {
                case 2:
                    try {
                        // The transition day itself already counts; e.g. for 2006 the entry is 26,
                        // so March 26 onward qualifies, and 2034 maps back to the same entry. A
                        // year before 2006 gives a negative index, which throws and is caught,
                        // leaving _summer false.
                        _summer = _date.get(5) >= transitionDaysA[(_date.get(1) - 2006) % 28];
                        break;
                    } catch (Exception e) {
                        Log.logException(UrlEncoder.class, e);
                        break;
                    }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    _summer = true;
                    break;
                case 9:
                    try {
                        // October qualifies only before the transition day; e.g. with the 2006
                        // entry 29, October 28 qualifies and October 29 does not.
                        _summer = _date.get(5) < transitionDaysB[(_date.get(1) - 2006) % 28];
                        break;
                    } catch (Exception e2) {
                        Log.logException(UrlEncoder.class, e2);
                        break;
                    }
            }
            if (_summer) {
                // The test above read the date fields in the base zone; after the switch the
                // calendar keeps the same instant and reports its fields in the second zone.
                _date.setTimeZone(TimeZone.getTimeZone(_settings.getGmtOffset()));
            }
        }
        return _date;
    }

    /**
     * Swaps whenever compare(next, current) is true, so the comparator must answer "goes strictly
     * before"; a strict comparator keeps equal elements in their order. Runs n - 1 passes of
     * shrinking length, so cost grows with the square of the size; a vector of 0 or 1 elements is
     * left as is.
     */
    public static void bubbleSort(Vector _vector, SortComparator _cmptr) {
        int _num = _vector.size();
        for (int i = 0; i < _num - 1; i++) {
            for (int j = 0; j < (_num - 1) - i; j++) {
                if (_cmptr.compare(_vector.elementAt(j + 1), _vector.elementAt(j))) {
                    Object _o = _vector.elementAt(j);
                    _vector.setElementAt(_vector.elementAt(j + 1), j);
                    _vector.setElementAt(_o, j + 1);
                }
            }
        }
    }

    /**
     * Sorts keeping the order of equal elements: an element goes before another only when the
     * comparator puts it first and does not put the other first too.
     */
    public static void sort(Vector _vector, final SortComparator _cmptr) {
        // Example: a comparator that answers true for two equal items returns true both ways, so
        // the wrapper answers false and the pair is not swapped.
        bubbleSort(_vector, new SortComparator() {
            public boolean compare(Object _a, Object _b) {
                return _cmptr.compare(_a, _b) && !_cmptr.compare(_b, _a);
            }
        });
    }

    public static String urlEncode(String _uri) {
        // String.getBytes uses the platform's default encoding, so which bytes non-ASCII
        // characters produce depends on it.
        byte[] _bytes = _uri.getBytes();
        int _len = _bytes.length;
        StringBuffer _buf = new StringBuffer(_len);
        for (int i = 0; i < _len; i++) {
            // Masking turns bytes 0x80 to 0xFF into 128 to 255 so they reach the > 127 branch
            // instead of the < 32 one.
            int _b = _bytes[i] & 0xFF;
            switch (_b) {
                case 32:
                    _buf.append("%20");
                    break;
                case '"':
                    _buf.append("%22");
                    break;
                case '#':
                    _buf.append("%23");
                    break;
                case '$':
                    _buf.append("%24");
                    break;
                case '%':
                    _buf.append("%25");
                    break;
                case '&':
                    _buf.append("%26");
                    break;
                case 43:
                    _buf.append("%2B");
                    break;
                case ',':
                    _buf.append("%2C");
                    break;
                case '/':
                    _buf.append("%2F");
                    break;
                case ':':
                    _buf.append("%3A");
                    break;
                case ';':
                    _buf.append("%3B");
                    break;
                case '<':
                    _buf.append("%3C");
                    break;
                case '=':
                    _buf.append("%3D");
                    break;
                case '>':
                    _buf.append("%3E");
                    break;
                case '?':
                    _buf.append("%3F");
                    break;
                case '@':
                    _buf.append("%40");
                    break;
                case '[':
                    _buf.append("%5B");
                    break;
                case '\\':
                    _buf.append("%5C");
                    break;
                case ']':
                    _buf.append("%5D");
                    break;
                case '^':
                    _buf.append("%5E");
                    break;
                case '`':
                    _buf.append("%60");
                    break;
                case '{':
                    _buf.append("%7B");
                    break;
                case '|':
                    _buf.append("%7C");
                    break;
                case '}':
                    _buf.append("%7D");
                    break;
                case '~':
                    _buf.append("%7E");
                    break;
                default:
                    // Control bytes are padded to two lowercase hex digits, e.g. 9 gives "%09" and
                    // 27 gives "%1b".
                    if (_b < 32) {
                        _buf.append('%');
                        if (_b < 16) {
                            _buf.append('0');
                        }
                        _buf.append(Integer.toHexString(_b));
                        break;
                    } else if (_b > 127) {
                        _buf.append('%');
                        _buf.append(Integer.toHexString(_b));
                        break;
                    } else {
                        // Letters, digits, punctuation not listed above such as '-', '.', '_', '!'
                        // and '*', and byte 127 pass through unchanged.
                        _buf.append((char) _b);
                        break;
                    }
            }
        }
        String _s = _buf.toString();
        Object obj = null;
        return _s;
    }

    public static String getWeekdayName(int _weekday) {
        // _weekday is 1-based: 1 maps to key 806 and 2 to 7 map to keys 800 to 805; values outside
        // 1 to 7 throw ArrayIndexOutOfBoundsException.
        return new String[]{ServiceRegistry.getInstance().getSession().translate(806), ServiceRegistry.getInstance().getSession().translate(800), ServiceRegistry.getInstance().getSession().translate(801), ServiceRegistry.getInstance().getSession().translate(802), ServiceRegistry.getInstance().getSession().translate(803), ServiceRegistry.getInstance().getSession().translate(804), ServiceRegistry.getInstance().getSession().translate(805)}[_weekday - 1];
    }

    public static String getMonthName(int _month) {
        // The 0-based month, as read from Calendar field 2 in formatMonthDay, maps 0 to 11 onto
        // keys 807 to 818.
        return new String[]{ServiceRegistry.getInstance().getSession().translate(807), ServiceRegistry.getInstance().getSession().translate(808), ServiceRegistry.getInstance().getSession().translate(809), ServiceRegistry.getInstance().getSession().translate(810), ServiceRegistry.getInstance().getSession().translate(811), ServiceRegistry.getInstance().getSession().translate(812), ServiceRegistry.getInstance().getSession().translate(813), ServiceRegistry.getInstance().getSession().translate(814), ServiceRegistry.getInstance().getSession().translate(815), ServiceRegistry.getInstance().getSession().translate(816), ServiceRegistry.getInstance().getSession().translate(817), ServiceRegistry.getInstance().getSession().translate(818)}[_month];
    }

    public static boolean equalsBytes(byte[] _a, byte[] _b) {
        // Either array being null gives false, even when both are null.
        if (_a == null || _b == null) {
            return false;
        }
        if (_a.length != _b.length) {
            return false;
        }
        for (int i = 0; i < _a.length; i++) {
            if (_a[i] != _b[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rules as equalsBytes, applied to int arrays.
     */
    public static boolean equalsInts(int[] _a, int[] _b) {
        if (_a == null || _b == null) {
            return false;
        }
        if (_a.length != _b.length) {
            return false;
        }
        for (int i = 0; i < _a.length; i++) {
            if (_a[i] != _b[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsIntegerArrays(Integer[] _a, Integer[] _b) {
        if (_a == null || _b == null) {
            return false;
        }
        if (_a.length != _b.length) {
            return false;
        }
        for (int i = 0; i < _a.length; i++) {
            // Compares with equals, so equal values held in distinct Integer objects match.
            if (!_a[i].equals(_b[i])) {
                return false;
            }
        }
        return true;
    }

    public static Vector copyVector(Vector _vector) {
        // Shallow copy: the new Vector holds the same element references in the same order.
        Vector _newVec = new Vector(_vector.size());
        Enumeration _elements = _vector.elements();
        while (_elements.hasMoreElements()) {
            _newVec.addElement(_elements.nextElement());
        }
        return _newVec;
    }

    public static void copyElements(Vector _source, int _sourcePos, Vector _target, int _targetPos, int _num) {
        for (int i = 0; i < _num; i++) {
            // Inserting rather than setting shifts target elements at and after _targetPos to the
            // right; passing the target's size appends, as ItemListScreen does.
            _target.insertElementAt(_source.elementAt(_sourcePos + i), _targetPos + i);
        }
    }

    public static boolean sameElements(Vector targetVector, Vector sourceVector) {
        if (targetVector == null || sourceVector == null) {
            return false;
        }
        if (targetVector.size() != sourceVector.size()) {
            return false;
        }
        for (int i = 0; i < targetVector.size(); i++) {
            // Identity comparison, so equal but distinct objects count as different;
            // equalsElements below uses equals instead.
            if (targetVector.elementAt(i) != sourceVector.elementAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsElements(Vector targetVector, Vector sourceVector) {
        if (targetVector == null || sourceVector == null) {
            return false;
        }
        if (targetVector.size() != sourceVector.size()) {
            return false;
        }
        for (int i = 0; i < targetVector.size(); i++) {
            if (!targetVector.elementAt(i).equals(sourceVector.elementAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String formatHourMinute(Date _d) {
        Calendar _c = toLocalCalendar(_d);
        // Field 11 is HOUR_OF_DAY and 12 is MINUTE; each is zero-padded, e.g. 8:05 gives "08:05".
        String _t = Integer.toString(_c.get(11));
        if (_t.length() < 2) {
            _t = new StringBuffer().append("0").append(_t).toString();
        }
        String _h = _t;
        String _t2 = Integer.toString(_c.get(12));
        if (_t2.length() < 2) {
            _t2 = new StringBuffer().append("0").append(_t2).toString();
        }
        return new StringBuffer().append(_h).append(":").append(_t2).toString();
    }

    public static String formatMonthDay(Date _d) {
        Calendar _c = toLocalCalendar(_d);
        // Month name followed by the unpadded day of month, field 5, e.g. the fifth gives the name
        // plus " 5".
        String _m = getMonthName(_c.get(2));
        String _d2 = Integer.toString(_c.get(5));
        return new StringBuffer().append(_m).append(" ").append(_d2).toString();
    }

    /**
     * Characters '1' to '9' give 1 to 9; every other code keeps the -1 default.
     */
    public static int digitValue(int _hex) {
        int _dec = -1;
        switch (_hex) {
            case '1':
                _dec = 1;
                break;
            case '2':
                _dec = 2;
                break;
            case '3':
                _dec = 3;
                break;
            case '4':
                _dec = 4;
                break;
            case '5':
                _dec = 5;
                break;
            case '6':
                _dec = 6;
                break;
            case '7':
                _dec = 7;
                break;
            case '8':
                _dec = 8;
                break;
            case '9':
                _dec = 9;
                break;
        }
        return _dec;
    }

    public static String replaceAll(String _str, String _patchStr, String newStr) {
        StringBuffer buf = new StringBuffer();
        String str = new String(_str);
        // Each pass appends the text before the first match plus newStr and continues after the
        // match, so inserted text is never rescanned; e.g. ("a-b-c", "-", "+") gives "a+b+c".
        for (int index = str.indexOf(_patchStr); index != -1; index = str.indexOf(_patchStr)) {
            buf.append(str.substring(0, index)).append(newStr);
            str = str.substring(_patchStr.length() + index);
        }
        buf.append(str);
        return buf.toString();
    }
}
