package com.obnotia.support.engine;

public final class R {
	private R() {
	}

	public static final class xml {
		public static final int util_code_provider_paths = 2131886082;

		private xml() {
		}
	}

	public static final class style {
		public static final int ActivityTranslucent = 2131755008;
		public static final int DialogTransparent = 2131755216;

		private style() {
		}
	}

	public static final class string {
		public static final int app_name = 2131689507;

		private string() {
		}
	}
}
