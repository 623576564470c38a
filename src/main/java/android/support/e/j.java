/*
 * Declares int constants, one per name such as notification parts, text fields and transition
 * tags, grouped in a static nested class so that code reads them as j.a.name. Nothing is computed
 * here. The values only matter for being distinct, so each name maps to exactly one number.
 */
package android.support.e;

/**
 * Final and without instance members, so it only serves as a namespace for the nested constant
 * class.
 */
public final class j
{
	/**
	 * Every field below is a static final int set by a constant expression, so Java inlines the
	 * value into any class that reads it. Changing a number here therefore needs those readers
	 * recompiled too.
	 */
	public static final class a 
	{
		/**
		 * No two fields in this class share a value, so a lookup by one name can never match
		 * another name's entry. Any new entry must keep that true.
		 */
		public static final int action_container = 2131624209;
		public static final int action_divider 		= 2131624216;
		public static final int action_image 		= 2131624210;
		public static final int action_text 		= 2131624211;
		public static final int actions 			= 2131624224;
		public static final int async 				= 2131624033;
		public static final int blocking 			= 2131624034;
		public static final int chronometer 		= 2131624221;
		public static final int forever 			= 2131624035;
		public static final int ghost_view 			= 2131623942;
		public static final int icon 				= 2131624064;
		public static final int icon_group 			= 2131624225;
		public static final int info 				= 2131624222;
		public static final int italic 				= 2131624036;
		public static final int line1 				= 2131623945;
		public static final int line3 				= 2131623946;		
		public static final int normal 				= 2131623995;
		public static final int notification_background 	= 2131624223;
		public static final int notification_main_column 	= 2131624218;		
		public static final int notification_main_column_container = 2131624217;
		public static final int parent_matrix 				= 2131623949;
		public static final int right_icon 					= 2131624226;
		public static final int right_side 					= 2131624219;
		public static final int save_image_matrix 			= 2131623952;
		
		/**
		 * The tag_ and transition_ entries sit in a range separate from the action and
		 * notification entries above.
		 */
		public static final int tag_transition_group 		= 2131623958;
		public static final int tag_unhandled_key_event_manager 	= 2131623959;
		public static final int tag_unhandled_key_listeners 		= 2131623960;
		public static final int text 		= 2131623961;
		public static final int text2 		= 2131623962;
		public static final int time 		= 2131624220;

		public static final int transition_position 			= 2131623969;
		public static final int transition_scene_layoutid_cache = 2131623970;
		public static final int transition_transform 			= 2131623971;
		public static final int save_scale_type 			= 2131623954;
		public static final int title 						= 2131623966;
		
		public static final int save_non_transition_alpha = 2131623953;
		public static final int transition_current_scene = 2131623967;
		public static final int transition_layout_save = 2131623968;
		
	}
	
}
