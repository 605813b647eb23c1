/*
 * Turns layout information into generated data-binding objects. getLayoutId reads a root view's
 * tag string, such as "layout/item_coin_0", and returns the matching R.layout id, or 0 when the
 * tag is not recognized. getDataBinder takes such a layout id and hands the view and binding
 * component to that layout's binding class, returning null for any id it does not list. Each tag
 * that getLayoutId recognizes yields an id with a case in getDataBinder, so the two must be edited
 * together when a layout is added or removed. convertBrIdToString turns binding-variable ids into
 * names through a fixed table; no other state is shared between calls.
 */
package android.databinding;

import android.view.View;

import com.syroza.circlr.databinding.AViewActionbarBinding;
import com.syroza.circlr.databinding.AViewActionbarChatBinding;
import com.syroza.circlr.databinding.ActivityPrivacySettingBinding;
import com.syroza.circlr.databinding.AddFriendsBinding;
import com.syroza.circlr.databinding.BaseQrcodeBinding;
import com.syroza.circlr.databinding.ImAddFriendsBinding;
import com.syroza.circlr.databinding.ImAddRoomTitleBinding;
import com.syroza.circlr.databinding.ImBaseLayoutBinding;
import com.syroza.circlr.databinding.ImBaseListBinding;
import com.syroza.circlr.databinding.ImBaseMapBinding;
import com.syroza.circlr.databinding.ImChargingBinding;
import com.syroza.circlr.databinding.ImCommonBinding;
import com.syroza.circlr.databinding.ImCurrencyAddressBinding;
import com.syroza.circlr.databinding.ImCurrencyBinding;
import com.syroza.circlr.databinding.ImDigitalAssetsBinding;
import com.syroza.circlr.databinding.ImExchangeLayoutBinding;
import com.syroza.circlr.databinding.ImFindLayoutBinding;
import com.syroza.circlr.databinding.ImGroupManagerBinding;
import com.syroza.circlr.databinding.ImGroupMemberVerifyBinding;
import com.syroza.circlr.databinding.ImGroupMemberVerifyItemBinding;
import com.syroza.circlr.databinding.ImMailItemBinding;
import com.syroza.circlr.databinding.ImMapDialogBinding;
import com.syroza.circlr.databinding.ImMarketBinding;
import com.syroza.circlr.databinding.ImPwdDialogBinding;
import com.syroza.circlr.databinding.ImRealAuth01Binding;
import com.syroza.circlr.databinding.ImRealAuth02Binding;
import com.syroza.circlr.databinding.ImRealTitleDialogBinding;
import com.syroza.circlr.databinding.ImRecordBinding;
import com.syroza.circlr.databinding.ImRecordItemBinding;
import com.syroza.circlr.databinding.ImRoomSearchBinding;
import com.syroza.circlr.databinding.ImUmShareDialogBinding;
import com.syroza.circlr.databinding.ImUmShareDialogNewBinding;
import com.syroza.circlr.databinding.ItemCoinBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 19;

  /**
   * Holds no fields, so one instance can serve any number of lookups from any caller.
   */
  public DataBinderMapper() {
  }

  /**
   * Picks the binding class by layout id and returns whatever that class's static bind builds from
   * the given view and component; the view is passed on unchecked. Ids with no case fall out of
   * the switch and get null, so callers must test the result before using it.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Stays null and is returned only when no case below matches the layout id.
    ViewDataBinding binding = null;
    // Each case returns directly, so no case needs a break and at most one bind call runs per
    // invocation.
    switch(layoutId) {
      // Example: with layoutId equal to R.layout.a_view_actionbar this case returns
      // AViewActionbarBinding.bind(view, bindingComponent) and no later case is reached.
      case  com.syroza.circlr.R.layout.a_view_actionbar:
        return AViewActionbarBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.a_view_actionbar_chat:
        return AViewActionbarChatBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.activity_privacy_setting:
        return ActivityPrivacySettingBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.add_friends:
        return AddFriendsBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.base_qrcode:
        return BaseQrcodeBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_add_friends:
        return ImAddFriendsBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_add_room_title:
        return ImAddRoomTitleBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_base_layout:
        return ImBaseLayoutBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_base_list:
        return ImBaseListBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_base_map:
        return ImBaseMapBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_charging:
        return ImChargingBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_common:
        return ImCommonBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_currency:
        return ImCurrencyBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_currency_address:
        return ImCurrencyAddressBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_digital_assets:
        return ImDigitalAssetsBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_exchange_layout:
        return ImExchangeLayoutBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_find_layout:
        return ImFindLayoutBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_group_manager:
        return ImGroupManagerBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_group_member_verify:
        return ImGroupMemberVerifyBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_group_member_verify_item:
        return ImGroupMemberVerifyItemBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_mail_item:
        return ImMailItemBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_map_dialog:
        return ImMapDialogBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_market:
        return ImMarketBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_pwd_dialog:
        return ImPwdDialogBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_real_auth01:
        return ImRealAuth01Binding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_real_auth02:
        return ImRealAuth02Binding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_real_title_dialog:
        return ImRealTitleDialogBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_record:
        return ImRecordBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_record_item:
        return ImRecordItemBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_room_search:
        return ImRoomSearchBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_um_share_dialog:
        return ImUmShareDialogBinding.bind(view, bindingComponent);
      case  com.syroza.circlr.R.layout.im_um_share_dialog_new:
        return ImUmShareDialogNewBinding.bind(view, bindingComponent);
      // Last listed layout; an id such as one for a layout without a binding class skips every
      // case and reaches the null return below.
      case  com.syroza.circlr.R.layout.item_coin:
        return ItemCoinBinding.bind(view, bindingComponent);
    }
    // Reached only for unlisted layout ids, so this returns null.
    return binding;
  }

  /**
   * Overload for a layout spread over several root views; it returns null for every id and every
   * array, so no multi-root layout is resolved through this mapper.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
      return null;
    }

  /**
   * Expects the root view's tag in the form "layout/<layout name>_0" and returns the matching
   * R.layout id. A null tag returns 0 at once, and 0 is also the answer for any unknown tag, so
   * callers treat 0 as "not a bound layout".
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The hash is computed once and the int switch narrows the tag to at most one candidate case;
    // the equals check inside that case is still required because different strings can share a
    // hash code. Without it a stray tag with a colliding hash would be taken for a real layout.
    final int code = tag.hashCode();
    switch(code) {
      // Trace: "layout/im_mail_item_0" lands in this case, equals succeeds, and
      // R.layout.im_mail_item is returned. A tag differing in any character, say
      // "layout/im_mail_item_1", either hits no case or fails this equals and ends at the final
      // return 0.
      case 415751286: {
        if(tag.equals("layout/im_mail_item_0")) {
          return  com.syroza.circlr.R.layout.im_mail_item;
        }
        // Leaves the switch on a hash match with a different string, so the method falls to return
        // 0 instead of running the next case's test.
        break;
      }
      case 236561618: {
        if(tag.equals("layout/im_map_dialog_0")) {
          return  com.syroza.circlr.R.layout.im_map_dialog;
        }
        break;
      }
      case -376515752: {
        if(tag.equals("layout/im_currency_0")) {
          return  com.syroza.circlr.R.layout.im_currency;
        }
        break;
      }
      case -226027965: {
        if(tag.equals("layout/im_market_0")) {
          return  com.syroza.circlr.R.layout.im_market;
        }
        break;
      }
      case 1888006873: {
        if(tag.equals("layout/im_add_room_title_0")) {
          return  com.syroza.circlr.R.layout.im_add_room_title;
        }
        break;
      }
      case 659808328: {
        if(tag.equals("layout/im_group_manager_0")) {
          return  com.syroza.circlr.R.layout.im_group_manager;
        }
        break;
      }
      case 1105044941: {
        if(tag.equals("layout/im_currency_address_0")) {
          return  com.syroza.circlr.R.layout.im_currency_address;
        }
        break;
      }
      case -466648446: {
        if(tag.equals("layout/a_view_actionbar_chat_0")) {
          return  com.syroza.circlr.R.layout.a_view_actionbar_chat;
        }
        break;
      }
      case 338938465: {
        if(tag.equals("layout/im_exchange_layout_0")) {
          return  com.syroza.circlr.R.layout.im_exchange_layout;
        }
        break;
      }
      // Trace: the tag "layout/item_coin_0" matches here and returns R.layout.item_coin, which
      // getDataBinder then binds with ItemCoinBinding.
      case -1762084535: {
        if(tag.equals("layout/item_coin_0")) {
          return  com.syroza.circlr.R.layout.item_coin;
        }
        break;
      }
      case -1899536673: {
        if(tag.equals("layout/activity_privacy_setting_0")) {
          return  com.syroza.circlr.R.layout.activity_privacy_setting;
        }
        break;
      }
      case 898399430: {
        if(tag.equals("layout/im_real_auth02_0")) {
          return  com.syroza.circlr.R.layout.im_real_auth02;
        }
        break;
      }
      case 1789077521: {
        if(tag.equals("layout/im_digital_assets_0")) {
          return  com.syroza.circlr.R.layout.im_digital_assets;
        }
        break;
      }
      case -1960303301: {
        if(tag.equals("layout/im_group_member_verify_item_0")) {
          return  com.syroza.circlr.R.layout.im_group_member_verify_item;
        }
        break;
      }
      case 898398469: {
        if(tag.equals("layout/im_real_auth01_0")) {
          return  com.syroza.circlr.R.layout.im_real_auth01;
        }
        break;
      }
      case -1150332989: {
        if(tag.equals("layout/add_friends_0")) {
          return  com.syroza.circlr.R.layout.add_friends;
        }
        break;
      }
      case 1371981483: {
        if(tag.equals("layout/im_real_title_dialog_0")) {
          return  com.syroza.circlr.R.layout.im_real_title_dialog;
        }
        break;
      }
      case -2129556662: {
        if(tag.equals("layout/im_um_share_dialog_0")) {
          return  com.syroza.circlr.R.layout.im_um_share_dialog;
        }
        break;
      }
      case 2062708391: {
        if(tag.equals("layout/im_room_search_0")) {
          return  com.syroza.circlr.R.layout.im_room_search;
        }
        break;
      }
      case 1056979819: {
        if(tag.equals("layout/im_um_share_dialog_new_0")) {
          return  com.syroza.circlr.R.layout.im_um_share_dialog_new;
        }
        break;
      }
      case 1761122120: {
        if(tag.equals("layout/base_qrcode_0")) {
          return  com.syroza.circlr.R.layout.base_qrcode;
        }
        break;
      }
      case -1425913625: {
        if(tag.equals("layout/im_base_list_0")) {
          return  com.syroza.circlr.R.layout.im_base_list;
        }
        break;
      }
      case -1272234728: {
        if(tag.equals("layout/im_record_0")) {
          return  com.syroza.circlr.R.layout.im_record;
        }
        break;
      }
      case 2135502264: {
        if(tag.equals("layout/im_charging_0")) {
          return  com.syroza.circlr.R.layout.im_charging;
        }
        break;
      }
      case 1620378265: {
        if(tag.equals("layout/im_group_member_verify_0")) {
          return  com.syroza.circlr.R.layout.im_group_member_verify;
        }
        break;
      }
      case -685923812: {
        if(tag.equals("layout/im_record_item_0")) {
          return  com.syroza.circlr.R.layout.im_record_item;
        }
        break;
      }
      case 1899745419: {
        if(tag.equals("layout/im_find_layout_0")) {
          return  com.syroza.circlr.R.layout.im_find_layout;
        }
        break;
      }
      case 234320466: {
        if(tag.equals("layout/im_add_friends_0")) {
          return  com.syroza.circlr.R.layout.im_add_friends;
        }
        break;
      }
      case -1075119054: {
        if(tag.equals("layout/im_common_0")) {
          return  com.syroza.circlr.R.layout.im_common;
        }
        break;
      }
      case 2103747601: {
        if(tag.equals("layout/im_pwd_dialog_0")) {
          return  com.syroza.circlr.R.layout.im_pwd_dialog;
        }
        break;
      }
      case 231779061: {
        if(tag.equals("layout/im_base_map_0")) {
          return  com.syroza.circlr.R.layout.im_base_map;
        }
        break;
      }
      case 1449359987: {
        if(tag.equals("layout/im_base_layout_0")) {
          return  com.syroza.circlr.R.layout.im_base_layout;
        }
        break;
      }
      // Tag for the plain action bar layout; it must not be confused with
      // "layout/a_view_actionbar_chat_0", which has its own case and equals test above.
      case -1823351017: {
        if(tag.equals("layout/a_view_actionbar_0")) {
          return  com.syroza.circlr.R.layout.a_view_actionbar;
        }
        break;
      }
    }
    // Reached for every tag that is not null but matches none of the known strings; 0 is never a
    // valid resource id, so it cannot be mistaken for a real layout.
    return 0;
  }

  /**
   * Maps a binding-variable id to its name by using the id as an index into InnerBrLookup.sKeys.
   * Negative ids and ids at or past the array length return null instead of throwing, so with the
   * single entry shown only id 0 gives a name.
   */
  String convertBrIdToString(int id) {
    // Both bounds are checked because the id comes from callers; for example id 1 equals the
    // length 1 and returns null, and id -1 is rejected by the first test.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    // Example: id 0 returns "_all", the only key in the table.
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Holds the id-to-name table in a nested static class, so the array is created only when
   * convertBrIdToString first reads it rather than when DataBinderMapper is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Index in this array is the variable id; any new key must go at the position equal to its id
     * or convertBrIdToString will return the wrong name.
     */
    static String[] sKeys = new String[]{
      "_all"};
  }
}
