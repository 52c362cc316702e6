package support.lookup;

public class ConstantLookup {

    public static int lookupInt(String key) {
        switch (key) {
            case "\u06e6\u06e2\u06df": return 0xc39f;
            case "\u06e4\u06e2\u06e8": return 0x5a3c;
            case "\u06e2\u06e7\u06e2": return 0x53a3;
            case "\u06e2\u06e0\u06e1": return 0x1ab27c;
            case "\u06e1\u06e2\u06e5": return 0x1f3a;
            case "\u06e3\u06e4\u06e0": return 0x2b71;
            case "\u06e4\u06e1": return 0x0d48;
            case "\u06e2\u06e6\u06e7": return 0x3c95;
            default: throw new IllegalArgumentException("Unknown constant: " + key);
        }
    }
}
