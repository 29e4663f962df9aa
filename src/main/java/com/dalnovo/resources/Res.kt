/*
 * Declares compile-checked handles for every localizable message. The nested string object holds
 * one immutable MyStringResource per message, and each is built from a key string that matches its
 * property name character for character. Messages that take values are each paired with a
 * companion function named after the property plus _createArgs. That function returns a read-only
 * map from fixed placeholder keys to text the caller supplies, so a resource and its map travel
 * together. There is no mutable state and no required call order; Kotlin builds each object's
 * values the first time that object is accessed.
 */
package com.dalnovo.resources

import ir.amirab.resources.contracts.MyStringResource

/**
 * Res holds no values of its own and only namespaces the nested object, so every reference reads
 * Res.string.<name>.
 */
object Res {
    /**
     * Each property must pass a key string identical to its own name, including capitals as in
     * Unfinished and all_items_in_one_Location, and the two must be kept in step when adding or
     * renaming entries. Only the constructor argument reaches MyStringResource; the property name
     * does not. Kotlin rejects two properties with the same name in one object, but nothing here
     * stops two properties from passing the same key string.
     */
    object string {
        /**
         * Plain entries like this one have no companion function. Only messages whose text carries
         * values get a matching _createArgs function, so the absence of one is the signal that the
         * message takes no arguments.
         */
        val cancel = MyStringResource("cancel")
        val about = MyStringResource("about")
        /**
         * The scheduler keys are spread through the object: queue_scheduler,
         * queue_scheduler_auto_start_time, this one and queue_scheduler_auto_stop_time. Each
         * initializer is independent, so declaration order affects only construction order, and
         * entries can be moved or grouped freely.
         */
        val queue_scheduler_enable_auto_stop_time = MyStringResource("queue_scheduler_enable_auto_stop_time")

        // description of show average speed download property setting
        val settings_show_average_speed_description = MyStringResource("settings_show_average_speed_description")

        /**
         * Confirmation dialogs use a title key and a description key under the same confirm_*
         * prefix. This title's description is declared further down, and neither of the two takes
         * arguments.
         */
        val confirm_reset_to_default_categories_title = MyStringResource("confirm_reset_to_default_categories_title")
        val localized_by_translators = MyStringResource("localized_by_translators")

        val show_properties = MyStringResource("show_properties")

        // description for selecting a download strategy
        val select_download_strategy_description = MyStringResource("select_download_strategy_description")
        /**
         * Validation messages such as this one and invalid_file_name are separate keys with no
         * arguments, so the offending input is not inserted into their text from here.
         */
        val invalid_url = MyStringResource("invalid_url")
        val settings_download_thread_count_description = MyStringResource("settings_download_thread_count_description")
        val password = MyStringResource("password")
        val time_left = MyStringResource("time_left")
        /**
         * change_solution, select_a_solution and show_solutions are three distinct keys. Reusing
         * one in place of another compiles fine, because every entry has the same type,
         * MyStringResource.
         */
        val change_solution = MyStringResource("change_solution")

        // description for password setting in this item properties
        val download_item_settings_password_description = MyStringResource("download_item_settings_password_description")

        // relative time short version minutes
        val relative_time_short_minutes = MyStringResource("relative_time_short_minutes")
        /**
         * The parameter is a String, not a number, so the caller formats the quantity first. For
         * example, 5 becomes "5", and the call returns mapOf("minutes" to "5"), a one-entry
         * read-only map. Each call builds a new map, and the key "minutes" matches the parameter
         * name.
         */
        fun relative_time_short_minutes_createArgs(minutes: String): Map<String, String> = mapOf("minutes" to minutes)

        // download strategy enum member name. add a numbered file
        val download_strategy_add_a_numbered_file = MyStringResource("download_strategy_add_a_numbered_file")
        val edit = MyStringResource("edit")
        val unspecified = MyStringResource("unspecified")
        val download_browser_integration = MyStringResource("download_browser_integration")
        val your_download_will_not_be_deleted = MyStringResource("your_download_will_not_be_deleted")

        // description for how to name a queue
        val queue_name_describe = MyStringResource("queue_name_describe")
        /**
         * The key here is the generic "value" rather than a descriptive name. For example,
         * ("Main") gives {"value" = "Main"}. queue_name_help, declared later, has no companion
         * function even though it sits beside this one.
         */
        fun queue_name_describe_createArgs(value: String): Map<String, String> = mapOf("value" to value)
        val receiving_data = MyStringResource("receiving_data")
        /**
         * Pairs with confirm_reset_to_default_categories_title above; both are plain resources
         * with no placeholders.
         */
        val confirm_reset_to_default_categories_description =
            MyStringResource("confirm_reset_to_default_categories_description")

        // relative time short version months
        val relative_time_short_months = MyStringResource("relative_time_short_months")
        /**
         * Same shape as the other relative_time_* helpers, with the key "months". For example,
         * ("2") gives {"months" = "2"}. The long form's helper builds an equal map from the same
         * input.
         */
        fun relative_time_short_months_createArgs(months: String): Map<String, String> = mapOf("months" to months)

        val canceled = MyStringResource("canceled")
        val date_added = MyStringResource("date_added")
        val size = MyStringResource("size")
        val customize_columns = MyStringResource("customize_columns")

        // description of browser integration server port setting
        val settings_browser_integration_server_port_description =
            MyStringResource("settings_browser_integration_server_port_description")
        val items = MyStringResource("items")

        // description of translators contribute section
        val translators_contribute_description = MyStringResource("translators_contribute_description")
        val batch_download = MyStringResource("batch_download")
        /**
         * The seven weekday keys (saturday, sunday, monday, tuesday, wednesday, thursday, friday)
         * are scattered rather than declared in calendar order. Nothing here orders them, so code
         * that needs a week sequence has to list them itself.
         */
        val saturday = MyStringResource("saturday")
        val use_global_settings = MyStringResource("use_global_settings")

        // download strategy enum member description. show downloaded file in its place
        val download_strategy_show_downloaded_file_description =
            MyStringResource("download_strategy_show_downloaded_file_description")

        // relative time short version seconds
        val relative_time_short_seconds = MyStringResource("relative_time_short_seconds")
        /**
         * relative_time_long_seconds_createArgs builds an equal map, {"seconds" = x}, from the
         * same input. A caller can therefore switch between the short and long resource without
         * changing how the arguments are made.
         */
        fun relative_time_short_seconds_createArgs(seconds: String): Map<String, String> = mapOf("seconds" to seconds)

        // description of speed limit setting in download item properties
        val download_item_settings_speed_limit_description =
            MyStringResource("download_item_settings_speed_limit_description")
        val icon = MyStringResource("icon")
        val confirm_auto_categorize_downloads_title = MyStringResource("confirm_auto_categorize_downloads_title")
        /**
         * The title counterpart, confirm_delete_download_items_title, takes no arguments; only
         * this description is paired with a count helper.
         */
        val confirm_delete_download_items_description =
            MyStringResource("confirm_delete_download_items_description")
        /**
         * Wraps the number of items to delete under the key "count". For example, ("3") gives
         * {"count" = "3"}. No pluralization or zero handling happens here, so ("0") simply gives
         * {"count" = "0"}.
         */
        fun confirm_delete_download_items_description_createArgs(count: String): Map<String, String> =
            mapOf("count" to count)

        // description of this item properties download page
        val download_item_settings_download_page_description =
            MyStringResource("download_item_settings_download_page_description")
        /**
         * first_link and last_link are separate plain keys, as are range_from and range_to. None
         * of them takes an argument.
         */
        val first_link = MyStringResource("first_link")

        // unknown error to present to the user when we don't know what went wrong
        val unknown_error = MyStringResource("unknown_error")

        // search action
        val search = MyStringResource("search")
        val all_finished = MyStringResource("all_finished")
        val resuming = MyStringResource("resuming")
        /**
         * Proxy type names are proxy_system, proxy_no and proxy_manual. Their settings
         * descriptions are the three settings_use_proxy_describe_* keys, and of those only the
         * manual one has a companion function.
         */
        val proxy_system = MyStringResource("proxy_system")
        val wednesday = MyStringResource("wednesday")
        val disabled = MyStringResource("disabled")
        val close = MyStringResource("close")
        /**
         * not_finished, Unfinished and all_unfinished are three distinct keys. Keys are plain
         * string literals compared as written, so Unfinished with a capital U is not
         * interchangeable with a lowercase spelling.
         */
        val not_finished = MyStringResource("not_finished")

        // setting description for download category url patterns
        val category_url_patterns_description = MyStringResource("category_url_patterns_description")
        val resume = MyStringResource("resume")
        val add_category = MyStringResource("add_category")

        // description of max concurrent download setting in this queue (queue properties)
        val queue_max_concurrent_download_description = MyStringResource("queue_max_concurrent_download_description")
        val auto_categorize_downloads = MyStringResource("auto_categorize_downloads")

        // download strategy enum member description. override the existing file
        val download_strategy_override_existing_file_description =
            MyStringResource("download_strategy_override_existing_file_description")

        // website link
        val website = MyStringResource("website")

        // sparse file allocation setting
        val settings_use_sparse_file_allocation = MyStringResource("settings_use_sparse_file_allocation")
        val address = MyStringResource("address")

        // message to show when n item selected in download list
        val n_items_selected = MyStringResource("n_items_selected")
        /**
         * Shares the key name "count" with several other helpers, but each helper is tied to its
         * own resource. For example, ("7") gives {"count" = "7"}.
         */
        fun n_items_selected_createArgs(count: String): Map<String, String> = mapOf("count" to count)
        val unlimited = MyStringResource("unlimited")

        // description of saving each item in its own category
        val each_item_on_its_own_category_description = MyStringResource("each_item_on_its_own_category_description")
        val refresh = MyStringResource("refresh")
        val thursday = MyStringResource("thursday")
        val download_item_settings_speed_limit = MyStringResource("download_item_settings_speed_limit")
        /**
         * The description resource that goes with the value helper below.
         */
        val confirm_delete_category_item_description =
            MyStringResource("confirm_delete_category_item_description")
        /**
         * The description uses the key "value", while the matching title helper at
         * confirm_delete_category_item_title_createArgs uses "name". The two maps are not
         * interchangeable, so each resource needs its own helper. For example, ("Music") here
         * gives {"value" = "Music"}.
         */
        fun confirm_delete_category_item_description_createArgs(value: String): Map<String, String> =
            mapOf("value" to value)

        // name of queue
        val queue_name = MyStringResource("queue_name")
        val also_delete_file_from_disk = MyStringResource("also_delete_file_from_disk")

        // Enable Scheduler
        val queue_enable_scheduler = MyStringResource("queue_enable_scheduler")
        val open_file = MyStringResource("open_file")

        // when an item has no queue
        val without_queue = MyStringResource("without_queue")

        // proxy type enum member name. no proxy
        val proxy_no = MyStringResource("proxy_no")

        // relative time long version months
        val relative_time_long_months = MyStringResource("relative_time_long_months")
        /**
         * Long-form months. The short form's helper produces the same {"months" = x} map.
         */
        fun relative_time_long_months_createArgs(months: String): Map<String, String> = mapOf("months" to months)
        val powered_by_open_source_software = MyStringResource("powered_by_open_source_software")

        // when there are multiple items and the user is asked how each of them is saved
        val there_are_multiple_items_please_select_a_way_you_want_to_save_them =
            MyStringResource("there_are_multiple_items_please_select_a_way_you_want_to_save_them")

        // configuration
        val config = MyStringResource("config")
        val open = MyStringResource("open")
        val view_the_open_source_licenses = MyStringResource("view_the_open_source_licenses")
        val added = MyStringResource("added")
        val delete_category = MyStringResource("delete_category")
        val language = MyStringResource("language")

        // Browser Integration
        val settings_browser_integration = MyStringResource("settings_browser_integration")

        // relative time short version years
        val relative_time_short_years = MyStringResource("relative_time_short_years")
        /**
         * Short-form years. For example, ("1") gives {"years" = "1"};
         * relative_time_long_years_createArgs produces an equal map.
         */
        fun relative_time_short_years_createArgs(years: String): Map<String, String> = mapOf("years" to years)

        // description of settings dynamic part creation setting
        val settings_dynamic_part_creation_description =
            MyStringResource("settings_dynamic_part_creation_description")
        val queue_automatic_stop = MyStringResource("queue_automatic_stop")
        /**
         * The auto start time key has no enable counterpart, unlike
         * queue_scheduler_enable_auto_stop_time, which exists alongside the stop time.
         */
        val queue_scheduler_auto_start_time = MyStringResource("queue_scheduler_auto_start_time")
        val warning = MyStringResource("warning")
        val translators_page_thanks = MyStringResource("translators_page_thanks")
        val preparing_file = MyStringResource("preparing_file")

        // information title. like in information dialog or warning dialog
        val info = MyStringResource("info")
        val add = MyStringResource("add")

        // default downloaded file location describe
        val settings_default_download_folder_describe = MyStringResource("settings_default_download_folder_describe")
        /**
         * Takes the folder path as already-built text under the key "folder". For example, a path
         * string p gives {"folder" = p}. The description and plain title for this setting are
         * separate keys with no arguments.
         */
        fun settings_default_download_folder_describe_createArgs(folder: String): Map<String, String> =
            mapOf("folder" to folder)
        val select_a_solution = MyStringResource("select_a_solution")

        // action to open system proxy settings
        val proxy_open_system_proxy_settings = MyStringResource("proxy_open_system_proxy_settings")

        // default path to save file setting, title
        val settings_default_download_folder = MyStringResource("settings_default_download_folder")
        val range_from = MyStringResource("range_from")
        val exact_speed = MyStringResource("exact_speed")
        val support_and_community = MyStringResource("support_and_community")

        // describe how much of this download is downloaded
        val parts_info_downloaded_size = MyStringResource("parts_info_downloaded_size")

        // description of default path to save file setting
        val settings_default_download_folder_description =
            MyStringResource("settings_default_download_folder_description")
        /**
         * Pairs with proxy_do_not_use_proxy_for_description; both are plain.
         */
        val proxy_do_not_use_proxy_for = MyStringResource("proxy_do_not_use_proxy_for")
        val enter_range = MyStringResource("enter_range")

        // add download action
        val add_download = MyStringResource("add_download")

        // description of category download location
        val category_download_location_description = MyStringResource("category_download_location_description")
        val download_link = MyStringResource("download_link")

        // description of "use server last modified time" setting
        val settings_use_server_last_modified_time_description =
            MyStringResource("settings_use_server_last_modified_time_description")
        /**
         * port, address and address_and_port are three independent keys, so a combined label is a
         * separate resource and not a join of the other two.
         */
        val port = MyStringResource("port")

        // name field label
        val name = MyStringResource("name")

        // title of change proxy dialog
        val proxy_change_title = MyStringResource("proxy_change_title")

        // describe how many threads used to download this item on this item properties
        val download_item_settings_thread_count_describe =
            MyStringResource("download_item_settings_thread_count_describe")
        /**
         * Per-item thread count text. The caller passes the count as text, for example "8", and
         * gets {"count" = "8"}. The global equivalent is
         * settings_download_thread_count_describe_createArgs.
         */
        fun download_item_settings_thread_count_describe_createArgs(count: String): Map<String, String> =
            mapOf("count" to count)

        // shown when a list has more than the maximum number of items
        val list_is_too_large_maximum_n_items_allowed =
            MyStringResource("list_is_too_large_maximum_n_items_allowed")
        /**
         * The limit goes in as text under "count", for example ("100") gives {"count" = "100"}. No
         * comparison against the list size happens here; the caller decides when the limit has
         * been exceeded.
         */
        fun list_is_too_large_maximum_n_items_allowed_createArgs(count: String): Map<String, String> =
            mapOf("count" to count)
        val settings_start_on_boot = MyStringResource("settings_start_on_boot")
        val restart_download = MyStringResource("restart_download")
        val remove = MyStringResource("remove")
        val speed = MyStringResource("speed")

        // compact top bar setting
        val settings_compact_top_bar = MyStringResource("settings_compact_top_bar")
        val open_folder = MyStringResource("open_folder")
        val queue_max_concurrent_download = MyStringResource("queue_max_concurrent_download")
        val average_speed = MyStringResource("average_speed")

        // relative time long version days
        val relative_time_long_days = MyStringResource("relative_time_long_days")
        /**
         * Long-form days, key "days". For example, ("4") gives {"days" = "4"}.
         */
        fun relative_time_long_days_createArgs(days: String): Map<String, String> = mapOf("days" to days)

        // description of this setting number of threads used to download an item
        val settings_download_thread_count_describe = MyStringResource("settings_download_thread_count_describe")
        /**
         * Same key and shape as the per-item thread count helper, but paired with the global
         * setting resource above it.
         */
        fun settings_download_thread_count_describe_createArgs(count: String): Map<String, String> =
            mapOf("count" to count)
        val search_in_the_list = MyStringResource("search_in_the_list")
        val meet_the_translators = MyStringResource("meet_the_translators")
        val remove_queue = MyStringResource("remove_queue")
        val version_n = MyStringResource("version_n")
        /**
         * Inserts the version text under the generic key "value". For example, a version string v
         * gives {"value" = v}.
         */
        fun version_n_createArgs(value: String): Map<String, String> = mapOf("value" to value)

        // download strategy enum member name, show downloaded file in its place
        val download_strategy_show_downloaded_file = MyStringResource("download_strategy_show_downloaded_file")
        val settings_download_thread_count = MyStringResource("settings_download_thread_count")
        val settings_language = MyStringResource("settings_language")
        val yes = MyStringResource("yes")
        val custom = MyStringResource("custom")
        val invalid_file_name = MyStringResource("invalid_file_name")
        /**
         * Its description, settings_use_server_last_modified_time_description, is a separate entry
         * declared earlier.
         */
        val settings_use_server_last_modified_time =
            MyStringResource("settings_use_server_last_modified_time")

        // total size of this download
        val parts_info_total_size = MyStringResource("parts_info_total_size")
        /**
         * Of the three settings_use_proxy_describe_* entries, only this manual one takes an
         * argument. The system and no-proxy variants are plain resources.
         */
        val settings_use_proxy_describe_manual_proxy = MyStringResource("settings_use_proxy_describe_manual_proxy")
        /**
         * Wraps the manual proxy description text under "value". For example, ("host:port") gives
         * {"value" = "host:port"}.
         */
        fun settings_use_proxy_describe_manual_proxy_createArgs(value: String): Map<String, String> =
            mapOf("value" to value)

        // downloaded size indicator title
        val download_page_downloaded_size = MyStringResource("download_page_downloaded_size")
        val queues = MyStringResource("queues")
        val no_license_found = MyStringResource("no_license_found")
        val use_category = MyStringResource("use_category")
        val entire_list = MyStringResource("entire_list")
        val move_to_queue = MyStringResource("move_to_queue")
        val location = MyStringResource("location")

        // description of parts downloading information in this item properties download page
        val parts_info = MyStringResource("parts_info")
        val edit_download_title = MyStringResource("edit_download_title")

        // category url patterns
        val category_url_patterns = MyStringResource("category_url_patterns")
        val batch_download_wildcard_length = MyStringResource("batch_download_wildcard_length")

        // description of global speed limiter setting
        val settings_global_speed_limiter_description =
            MyStringResource("settings_global_speed_limiter_description")
        val username = MyStringResource("username")
        val edit_category = MyStringResource("edit_category")
        /**
         * A plain warning with no placeholders; the download it refers to is not inserted into the
         * text.
         */
        val warning_you_may_have_to_restart_the_download_later =
            MyStringResource("warning_you_may_have_to_restart_the_download_later")

        // global setting theme
        val settings_theme = MyStringResource("settings_theme")
        val category_name = MyStringResource("category_name")
        val all_items_in_one_category = MyStringResource("all_items_in_one_category")
        val developers = MyStringResource("developers")
        val channel = MyStringResource("channel")
        /**
         * Plain resource; unlike the manual-proxy description, it has no argument helper.
         */
        val settings_use_proxy_describe_system_proxy =
            MyStringResource("settings_use_proxy_describe_system_proxy")
        val cant_write_to_this_folder = MyStringResource("cant_write_to_this_folder")
        val creating_file = MyStringResource("creating_file")
        val queue_scheduler = MyStringResource("queue_scheduler")

        // force stop action
        val stop_anyway = MyStringResource("stop_anyway")
        val edit_download_update_from_download_page_description =
            MyStringResource("edit_download_update_from_download_page_description")
        val settings_notification_sound_description =
            MyStringResource("settings_notification_sound_description")
        val cant_open_folder = MyStringResource("cant_open_folder")
        val settings_use_proxy = MyStringResource("settings_use_proxy")
        val view_the_source_code = MyStringResource("view_the_source_code")

        // download strategy enum member name. override existing file
        val download_strategy_override_existing_file =
            MyStringResource("download_strategy_override_existing_file")
        val tasks = MyStringResource("tasks")

        // relative time long version seconds
        val relative_time_long_seconds = MyStringResource("relative_time_long_seconds")
        /**
         * Long-form seconds. The map equals the one from relative_time_short_seconds_createArgs
         * for the same input.
         */
        fun relative_time_long_seconds_createArgs(seconds: String): Map<String, String> = mapOf("seconds" to seconds)
        val settings_dynamic_part_creation = MyStringResource("settings_dynamic_part_creation")
        val move_to_category = MyStringResource("move_to_category")
        val this_is_a_free_and_open_source_software =
            MyStringResource("this_is_a_free_and_open_source_software")
        val settings_theme_description = MyStringResource("settings_theme_description")
        val settings_notification_sound = MyStringResource("settings_notification_sound")
        val exit = MyStringResource("exit")
        val category_download_location = MyStringResource("category_download_location")
        val sunday = MyStringResource("sunday")
        val reset = MyStringResource("reset")
        /**
         * The message that goes with the two-value helper below.
         */
        val edit_download_saved_download_item_size_not_match =
            MyStringResource("edit_download_saved_download_item_size_not_match")
        /**
         * Builds a two-entry map with currentSize first, then newSize; mapOf keeps insertion order
         * when iterated. For example, ("10 MB", "12 MB") gives {"currentSize" = "10 MB", "newSize"
         * = "12 MB"}. Both parameters are String, so swapping the arguments compiles silently, and
         * named arguments avoid that.
         */
        fun edit_download_saved_download_item_size_not_match_createArgs(
            currentSize: String,
            newSize: String,
        ): Map<String, String> = mapOf(
            "currentSize" to currentSize,
            "newSize" to newSize,
        )
        val each_item_on_its_own_category = MyStringResource("each_item_on_its_own_category")
        val copy_link = MyStringResource("copy_link")

        // description for category file types
        val category_file_types_description = MyStringResource("category_file_types_description")
        val status = MyStringResource("status")

        // active days limit setting
        val queue_active_days = MyStringResource("queue_active_days")
        val settings_compact_top_bar_description =
            MyStringResource("settings_compact_top_bar_description")
        val developed_with_love_for_you = MyStringResource("developed_with_love_for_you")
        val list_is_empty = MyStringResource("list_is_empty")
        val confirm_auto_categorize_downloads_description =
            MyStringResource("confirm_auto_categorize_downloads_description")
        val tools = MyStringResource("tools")
        val enabled = MyStringResource("enabled")
        val unknown = MyStringResource("unknown")
        /**
         * A separate plain key. n_links_will_be_imported_createArgs does not switch to it when the
         * count is zero.
         */
        val nothing_will_be_imported = MyStringResource("nothing_will_be_imported")
        /**
         * Plain title; only the description of this dialog takes a count.
         */
        val confirm_delete_download_items_title =
            MyStringResource("confirm_delete_download_items_title")
        val settings_browser_integration_description =
            MyStringResource("settings_browser_integration_description")

        // proxy type enum member name
        val proxy_manual = MyStringResource("proxy_manual")
        val file = MyStringResource("file")
        val proxy_do_not_use_proxy_for_description =
            MyStringResource("proxy_do_not_use_proxy_for_description")

        // description of proxy settings enum value, no proxy used
        val settings_use_proxy_describe_no_proxy =
            MyStringResource("settings_use_proxy_describe_no_proxy")

        // confirm a change anyway
        val change_anyway = MyStringResource("change_anyway")
        val monday = MyStringResource("monday")
        val settings_global_speed_limiter = MyStringResource("settings_global_speed_limiter")

        // queue scheduler automatic stop setting description
        val queue_automatic_stop_description = MyStringResource("queue_automatic_stop_description")

        // title of whole application
        val app_title = MyStringResource("app_title")
        val change = MyStringResource("change")
        val edit_download_update_from_download_page =
            MyStringResource("edit_download_update_from_download_page")

        // description of start on boot setting
        val settings_start_on_boot_description =
            MyStringResource("settings_start_on_boot_description")
        val help = MyStringResource("help")
        val stop_queue = MyStringResource("stop_queue")
        val appearance = MyStringResource("appearance")
        val new_download = MyStringResource("new_download")
        val show_solutions = MyStringResource("show_solutions")
        val organization = MyStringResource("organization")
        val connecting = MyStringResource("connecting")

        // show source code link
        val source_code = MyStringResource("source_code")
        val proxy_type = MyStringResource("proxy_type")
        val proxy_pac_url = MyStringResource("proxy_pac_url")
        val paused = MyStringResource("paused")
        val auto = MyStringResource("auto")
        val download_engine = MyStringResource("download_engine")

        // unfinished
        val Unfinished = MyStringResource("Unfinished")
        /**
         * A plain title, with its description declared earlier; the page address is not inserted
         * through a helper here.
         */
        val download_item_settings_download_page =
            MyStringResource("download_item_settings_download_page")
        val open_source_software_used_in_this_app =
            MyStringResource("open_source_software_used_in_this_app")

        // description of proxy setting
        val settings_use_proxy_description = MyStringResource("settings_use_proxy_description")
        val import_from_clipboard = MyStringResource("import_from_clipboard")
        val all_items_in_one_category_description =
            MyStringResource("all_items_in_one_category_description")
        val download = MyStringResource("download")
        val disconnected = MyStringResource("disconnected")
        /**
         * The key keeps a capital L, as does all_items_in_one_Location. The lowercase
         * all_items_in_one_category pair is a different naming set.
         */
        val all_items_in_one_Location_description =
            MyStringResource("all_items_in_one_Location_description")

        // describe status of item in download list
        val downloading = MyStringResource("downloading")
        val n_links_will_be_imported = MyStringResource("n_links_will_be_imported")
        /**
         * The link count goes in as text. For example, ("12") gives {"count" = "12"}. No special
         * case exists for zero or one.
         */
        fun n_links_will_be_imported_createArgs(count: String): Map<String, String> = mapOf("count" to count)
        val show_downloads = MyStringResource("show_downloads")
        val all_unfinished = MyStringResource("all_unfinished")
        val no_category_selected = MyStringResource("no_category_selected")
        val links = MyStringResource("links")
        val group = MyStringResource("group")
        val all = MyStringResource("all")

        // description of integration server port setting
        val settings_browser_integration_server_port_describe =
            MyStringResource("settings_browser_integration_server_port_describe")
        /**
         * Wraps the port number as text under "port". For example, ("15151") gives {"port" =
         * "15151"}. The caller converts the integer port to a String first.
         */
        fun settings_browser_integration_server_port_describe_createArgs(port: String): Map<String, String> =
            mapOf("port" to port)
        val settings = MyStringResource("settings")

        // relative time short version hours
        val relative_time_short_hours = MyStringResource("relative_time_short_hours")
        /**
         * Short-form hours, key "hours". For example, ("3") gives {"hours" = "3"}.
         */
        fun relative_time_short_hours_createArgs(hours: String): Map<String, String> = mapOf("hours" to hours)
        val cant_run_browser_integration =
            MyStringResource("cant_run_browser_integration")
        val author = MyStringResource("author")

        // time ago text
        val relative_time_ago = MyStringResource("relative_time_ago")
        /**
         * The time parameter is free text under the key "time". Nothing here links it to the
         * relative_time_* unit helpers, so any string is accepted.
         */
        fun relative_time_ago_createArgs(time: String): Map<String, String> = mapOf("time" to time)
        val finished = MyStringResource("finished")
        val address_and_port = MyStringResource("address_and_port")

        // describe if this download item password or username use or not
        val use_authentication = MyStringResource("use_authentication")
        val confirm_delete_category_item_title =
            MyStringResource("confirm_delete_category_item_title")
        /**
         * The title uses the key "name", unlike its description's "value". For example, ("Music")
         * gives {"name" = "Music"}.
         */
        fun confirm_delete_category_item_title_createArgs(name: String): Map<String, String> =
            mapOf("name" to name)
        val pause = MyStringResource("pause")
        val range_to = MyStringResource("range_to")
        val cant_open_file = MyStringResource("cant_open_file")
        val where_should_each_item_saved = MyStringResource("where_should_each_item_saved")
        val license = MyStringResource("license")

        // automatic stop time in queue scheduler
        val queue_scheduler_auto_stop_time = MyStringResource("queue_scheduler_auto_stop_time")
        val resume_support = MyStringResource("resume_support")
        val download_location = MyStringResource("download_location")
        val drop_link_or_file_here = MyStringResource("drop_link_or_file_here")

        // relative time long version minutes
        val relative_time_long_minutes = MyStringResource("relative_time_long_minutes")
        /**
         * Long-form minutes. It gives the same {"minutes" = x} map as the short form for the same
         * input.
         */
        fun relative_time_long_minutes_createArgs(minutes: String): Map<String, String> = mapOf("minutes" to minutes)
        val download_item_not_found = MyStringResource("download_item_not_found")

        // relative time long version hours
        val relative_time_long_hours = MyStringResource("relative_time_long_hours")
        /**
         * Long-form hours, key "hours".
         */
        fun relative_time_long_hours_createArgs(hours: String): Map<String, String> = mapOf("hours" to hours)
        val no = MyStringResource("no")
        val unsupported_resume_warning = MyStringResource("unsupported_resume_warning")
        val link = MyStringResource("link")
        val contribute = MyStringResource("contribute")
        val restore_defaults = MyStringResource("restore_defaults")
        val error = MyStringResource("error")
        val delete = MyStringResource("delete")
        val download_item_settings_username_description =
            MyStringResource("download_item_settings_username_description")
        val general = MyStringResource("general")
        val all_items_in_one_Location = MyStringResource("all_items_in_one_Location")
        val batch_download_link_help = MyStringResource("batch_download_link_help")
        val translators = MyStringResource("translators")

        // description of enum member
        val download_strategy_add_a_numbered_file_description = MyStringResource("download_strategy_add_a_numbered_file_description")
        val browser_integration = MyStringResource("browser_integration")
        val move_up = MyStringResource("move_up")

        // relative time short version days
        val relative_time_short_days = MyStringResource("relative_time_short_days")
        /**
         * Short-form days, key "days".
         */
        fun relative_time_short_days_createArgs(days: String): Map<String, String> = mapOf("days" to days)
        val friday = MyStringResource("friday")

        // title of contribute to translation page
        val translators_contribute_title = MyStringResource("translators_contribute_title")
        val ok = MyStringResource("ok")

        // description for how to name a queue
        val queue_name_help = MyStringResource("queue_name_help")
        /**
         * save_to, download_location and location are three distinct plain keys.
         */
        val save_to = MyStringResource("save_to")
        val stop_all = MyStringResource("stop_all")
        val change_proxy = MyStringResource("change_proxy")
        val file_name_already_exists = MyStringResource("file_name_already_exists")
        val visit_the_project_website = MyStringResource("visit_the_project_website")
        val start_queue = MyStringResource("start_queue")

        // describe how many threads used to download this item
        val download_item_settings_thread_count_description =
            MyStringResource("download_item_settings_thread_count_description")
        val add_new_queue = MyStringResource("add_new_queue")

        // download state
        val idle = MyStringResource("idle")

        // name of setting for category file types list
        val category_file_types = MyStringResource("category_file_types")
        val clear = MyStringResource("clear")

        // remaining time text
        val relative_time_left = MyStringResource("relative_time_left")
        /**
         * Same shape as relative_time_ago_createArgs: one "time" entry holding caller-built text.
         */
        fun relative_time_left_createArgs(time: String): Map<String, String> = mapOf("time" to time)
        val telegram = MyStringResource("telegram")

        // show average speed setting
        val settings_show_average_speed = MyStringResource("settings_show_average_speed")
        /**
         * Per-item thread count title. Its description and describe entries are separate, and only
         * the describe entry has a count helper.
         */
        val download_item_settings_thread_count =
            MyStringResource("download_item_settings_thread_count")

        // relative time long version years
        val relative_time_long_years = MyStringResource("relative_time_long_years")
        /**
         * Long-form years. It completes the set of long and short helpers for seconds, minutes,
         * hours, days, months and years.
         */
        fun relative_time_long_years_createArgs(years: String): Map<String, String> = mapOf("years" to years)
        val tuesday = MyStringResource("tuesday")

        // description of sparse file setting
        val settings_use_sparse_file_allocation_description =
            MyStringResource("settings_use_sparse_file_allocation_description")
        val select_queue = MyStringResource("select_queue")
        val move_down = MyStringResource("move_down")
        val last_link = MyStringResource("last_link")
        /**
         * The server port setting has three keys: this title, a plain description, and a describe
         * entry whose helper takes the port as text.
         */
        val settings_browser_integration_server_port =
            MyStringResource("settings_browser_integration_server_port")

        // description of add multi page
        val add_multi_download_page_header = MyStringResource("add_multi_download_page_header")

        // description of active days limit setting
        val queue_active_days_description = MyStringResource("queue_active_days_description")
    }
}
