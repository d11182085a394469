/*
 * Form plugin that changes how basedata fields whose key ends in _cmpemp show and search their
 * values. initialize registers the plugin as the edit listener of each such field, first on the
 * header entity and then inside entries, so that afterBindingData receives their binding events.
 * afterBindingData shows managingscope.name and uses managingscope.number as the edit search
 * property. beforeSetItemValue splits typed text into search arguments that are matched against
 * managingscope.name.
 */
package kd.sdk.hr.common.plugin;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.datamodel.events.BeforeSetItemValueEventArgs;
import kd.bos.entity.datamodel.events.IDataModelChangeListener;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterBindingDataEvent;
import kd.bos.form.field.events.BasedataEditListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.hr.hpfs.common.constants.PerChgNewBillTplConstants;
import kd.sdk.hr.hpfs.utils.PerChgNewBillUtils;

/**
 * _cmpemp 后缀基础资料字段的显示属性与搜索条件扩展
 */
public class CmpEmpDisplayPropDyExt extends AbstractFormPlugin
    implements BasedataEditListener, IDataModelChangeListener, PerChgNewBillTplConstants {
  private static final Log LOGGER = LogFactory.getLog(CmpEmpDisplayPropDyExt.class);

  /**
   * 界面初始化方法
   */
  @Override
  public void initialize() {
    super.initialize();
    DataEntityPropertyCollection properties = this.getModel().getDataEntityType().getProperties();
    // Only header-level properties are found here; fields inside entries are registered in the try
    // block below.
    List<String> cmpEmpFields = this.getModel().getDataEntityType().getProperties().stream()
        .filter(data -> data.getName().endsWith("_cmpemp")).map(IMetadata::getName)
        .collect(Collectors.toList());
    cmpEmpFields.forEach(data -> {
      // The cast requires each _cmpemp property to be bound to a basedata edit control; any other
      // control type throws ClassCastException.
      BasedataEdit cmpEmp = (BasedataEdit) this.getControl(data);
      cmpEmp.addBasedataEditListener(this);
    });

    // A failure while collecting entry fields is only logged as a warning, so the header fields
    // keep the listeners they were already given.
    try {
      // Entry names are taken from the header properties using the entry_ prefix argument.
      List<String> entryList = PerChgNewBillUtils.getEntryList(properties, "entry_");
      entryList.forEach(data -> {
        for (IDataEntityProperty property : this.getModel().getEntryEntity(data)
            .getDynamicObjectType().getProperties()) {
          if (property.getName().endsWith("_cmpemp")) {
            BasedataEdit cmpEmp = (BasedataEdit) this.getControl(property.getName());
            cmpEmp.addBasedataEditListener(this);
          }
        }
      });
    } catch (Exception exception) {
      LOGGER.warn(exception);
    }

  }

  /**
   * 加载勾选数据后根据定制要求设置数据
   *
   * @param evt 参数
   */

  @Override
  public void afterBindingData(AfterBindingDataEvent evt) {
    BasedataEdit edit = (BasedataEdit) evt.getSource();
    // The same listener serves every registered field, so events from other keys are ignored.
    if (edit == null || edit.getKey() == null || !edit.getKey().endsWith("_cmpemp")) {
      return;
    }
    Object value = evt.getDataEntity();
    // When the bound data is not a DynamicObject, the default display is left unchanged.
    if (!(value instanceof DynamicObject)) {
      return;
    }

    Object displayProp = ((DynamicObject) value).getString("managingscope.name");
    Object editSearchProp = ((DynamicObject) value).getString("managingscope.number");

    // A missing name or number becomes an empty string, not null.
    evt.setDisplayProp(displayProp == null ? "" : displayProp.toString());
    evt.setEditSearchProp(editSearchProp == null ? "" : editSearchProp.toString());
  }

  /**
   * 输入框修改后查询基础资料之前根据规则重新设置搜索条件
   *
   * @param arg 参数
   */

  @Override
  public void beforeSetItemValue(BeforeSetItemValueEventArgs arg) {
    Object value = arg.getValue();
    if (value == null) {
      return;
    }
    IDataEntityProperty property = arg.getProperty();
    if (property == null || property.getName() == null
        || !property.getName().endsWith("_cmpemp")) {
      return;
    }
    String searchKey = "managingscope.name";
    // Example: typed text "A (x),B;C" splits on commas and semicolons into "A (x)", "B" and "C";
    // the second split cuts each piece at its first space or parenthesis, giving A, B and C.
    String[] split = value.toString().split(",|;");

    String[] qfliterArr = new String[split.length];
    for (int i = 0; i < split.length; i++) {
      qfliterArr[i] = split[i].split("[( )]")[0];
    }
    // The search runs on the same managingscope.name field that afterBindingData displays.
    arg.setSearchKey(searchKey);
    arg.setSearchArgs(qfliterArr);
  }
}
