package unnamed;

public interface ActionCodes {
	
	public static final int ACTION_0 = 0;
	public static final int ACTION_1 = 1;
	public static final int ACTION_2 = 2;
	public static final int ACTION_3 = 3;
	public static final int ACTION_4 = 4;
	public static final int ACTION_64 = 64;
	public static final int ACTION_65 = 65;
	public static final int ACTION_66 = 66;
	public static final int ACTION_67 = 67;
	public static final int ACTION_68 = 68;
	public static final int ACTION_128 = 128;
	public static final int ACTION_129 = 129;
	public static final int ACTION_130 = 130;
	public static final int ACTION_131 = 131;
	public static final int ACTION_132 = 132;
	public static final int ACTION_192 = 192;
	public static final int ACTION_193 = 193;
	public static final int ACTION_194 = 194;
	public static final int ACTION_195 = 195;
	public static final int ACTION_196 = 196;
	
}
