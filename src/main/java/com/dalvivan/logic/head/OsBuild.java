/*
 * Answers per-device quirk questions, such as single voice, speaker defaults, photo thumbnails and
 * video rotation, by matching the running device against fixed brand and model codes. Each is*
 * query ORs calls to isModel. isModel builds an uppercased "BRAND MODEL" string from
 * android.os.Build and looks for the Model enum's code text in it. No state is kept, so every call
 * reads Build again.
 */
package com.dalvivan.logic.head;

public class OsBuild {
	
	private final static String TAG = "OsBuild";
	
	/**  系统版本分类，SDK14为android4.0  */
	public static final int VERSION_SDK_14 = 14;
	
	/**
	 * are these models single voice model<br>
	 * 是单声氐的手机型号吗<br>
	 * @return boolean
	 */
	public static boolean isSingleVoice() {
		// Matching is by substring, so SAMSUNG_GT_S6 ("SAMSUNG GT-S6") also holds for a device
		// reported as a Samsung GT-S6102E, or any other GT-S6 model.
		return (isModel(Model.MOTOROLA_ME)
				|| isModel(Model.SAMSUNG_GT_S6)
				|| isModel(Model.KTOUCH_V8)
				||isModel(Model.XIAOMI_MI_1S));
	}
	
	/**
	 * Can't use handsfree<br>
	 * 这些型号不能使用免手提模式
	 * @return boolean
	 */
	public static boolean isSpeakerCannotHandsfree() {
		return (isModel(Model.SAMSUNG_GT_S7562i)
				|| isModel(Model.MOTOROLA_MB525));
	}

	/**
	 * Use the handsfree models by default<br>
	 * 以下型号默认使用免提功能
	 * @return boolean
	 */
	public static boolean isSpeakerDefault() {
		return (isModel(Model.COOLPAD_7260)
				|| isModel(Model.LENOVO_A60)
				|| isModel(Model.ZTE_U_V880)
				|| isModel(Model.COOLPAD_7019)
				||isModel(Model.COOLPAD_7266)
				|| isModel(Model.COOLPAD_7230)
				|| isModel(Model.COOLPAD_5860A)
				|| isModel(Model.XIAOMI_MI_1S));
	}
	
	/**
	 * 耳机拔出后需要调用免提的型号
	 * @return boolean
	 */
	public static boolean isSpeakerWhenHeatSetUnplugged() {
		return (isModel(Model.LENOVO_3GW101));
	}
	
	/**
	 * 调用系统拍照时需要画缩图的型号<br>
	 * @return boolean
	 */
	public static boolean isThumbWhenTakePhoto() {
		return isModel(Model.HUAWEI_U8500);
	}
	
	/**
	 * 不需要显示声音格塔视图的型号
	 * @return boolean
	 */
	public static boolean isNotShowVoiceBar() {
		return isModel(Model.COOLPAD_7230)
			|| isModel(Model.COOLPAD_7019)
			|| isModel(Model.COOLPAD_7260)
			|| isModel(Model.COOLPAD_7266)
			|| isModel(Model.COOLPAD_7011)
			|| isModel(Model.KTOUCH_W760)
			|| isModel(Model.KTOUCH_W806);
	}
	
	/**
	 * 视频的缩图只能设置270度旋转
	 */
	public static boolean isVideoRotation270() {
		return isModel(Model.HS_U950);
	}
	
	/**
	 * 视频的缩图只能设置180度旋转
	 */
	@Deprecated
	public static boolean isVideoRotation180() {
		return isModel(Model.SAMSUNG_GT_S6102E);
	}

	/**
	 * Null Build fields become empty strings, so the result is never null. Brand "Xiaomi" and
	 * model "MI 1S" give "Xiaomi MI 1S", with the case left as reported.
	 */
	public static String getBrandModel() {
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		if (brand == null) {
			brand = "";
		}
		if (model == null) {
			model = "";
		}
		return brand + " " + model;
	}

	public static int getVersionSDK() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * is this model or not<br>
	 * 是否为这个型号的手机<br>
	 * 
	 * @param model
	 * @return boolean
	 */
	public static boolean isModel(Model model) {
		if (model != null) {
			// The pattern splits on runs of newlines, so a code holding several lines needs each
			// line to be found. Every code listed here has no newline and stays one piece.
			String[] codes = model.getCodeValue().split("\\n+?");
			// Uppercasing makes the match ignore the device's case, which is why all codes are
			// written in upper case.
			String brandModel = OsBuild.getBrandModel().toUpperCase();
			if (brandModel != null) {
				for (String code : codes) {
					// A code only has to appear somewhere in the string, so "MB525" matches
					// "MOTOROLA MB525" or any other brand whose model text includes it.
					if (!brandModel.contains(code)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 机型
	 */
	public enum Model{
		
		HUAWEI_U8500("HUAWEI U8500"),
		XIAOMI_MI_1S("XIAOMI MI 1S"),
		KTOUCH_V8("K-TOUCH V8"),
		KTOUCH_W760("K-TOUCH W760"),
		KTOUCH_W806("K-TOUCH W806"),
		MOTOROLA_ME("MOTO ME"),
		MOTOROLA_MB525("MB525"),
		SAMSUNG_GT_S6("SAMSUNG GT-S6"),
		SAMSUNG_GT_S7562i("SAMSUNG GT-S7562I"),
		SAMSUNG_GT_S6102E("SAMSUNG GT-S6102E"),
		LENOVO_A60("LENOVO A60"),
		LENOVO_3GW101("LENOVO 3GW101"),
		ZTE_U_V880("ZTE-U V880"),
		COOLPAD_7260("COOLPAD 7260"),
		COOLPAD_7019("COOLPAD 7019"),
		COOLPAD_7266("COOLPAD 7266"),
		COOLPAD_7230("COOLPAD 7230"),
		COOLPAD_7011("COOLPAD 7011"),
		COOLPAD_5860A("COOLPAD 5860A"),
		HS_U950("HS-U950");
		
		/**
		 * Upper-case text, possibly split by newlines, that isModel looks for in the uppercased
		 * brand-and-model string.
		 */
		private String codeValue;
		
		Model(String codeValue) {
			this.codeValue = codeValue;
		}
		
		public String getCodeValue() {
			return codeValue;
		}
		
	}
	
	
}
