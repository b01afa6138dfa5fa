/*
 * Converts rows of platform DynamicObjects into instances of a row-model class named at run time,
 * with every copied field turned into a formatted string, and sets up that class's ExcelProperty
 * header texts on the way. dynamicToDto first rewrites the header keys of the annotated fields of
 * the class and its direct superclass through setAnnotationFieldValue. It then builds an instance
 * for each row, fills it with setValue, and adds a JSON round-tripped copy to the result list.
 * setValue resolves each field's source property by name, swaps combo, flex and base-data values
 * for their display text, and hands the result to dataFormat. setIgnoreFileds and
 * setValueBySetMethodName call setters on existing row objects by reflection.
 */
package kd.taxc.bdtaxr.common.util.bean;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.plugin.support.util.ReflectionUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.form.field.format.FlexValueFormatter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.annotation.BeanFieldExpandName;
import kd.taxc.bdtaxr.common.annotation.BeanFieldFormatter;
import kd.taxc.bdtaxr.common.annotation.BeanFieldType;
import kd.taxc.bdtaxr.common.annotation.BeanIgnoreField;
import kd.taxc.bdtaxr.common.annotation.ExcelProperty;
import kd.taxc.bdtaxr.common.dto.BaseRowModel;
import kd.taxc.bdtaxr.common.enums.DraftExportFileDataEnum;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class BeanUtils {
    private static Log logger = LogFactory.getLog(BeanUtils.class);

    /**
     * Keyed by reflected Field, this keeps the header keys an ExcelProperty held before its first
     * rewrite; because the rewrite replaces the annotation's value in place, later calls would
     * otherwise translate display names instead of the original keys. It is shared by all calls
     * and entries are never removed.
     */
    private static final Map<Field, String[]> ORIGINAL_HEADER_KEYS = new ConcurrentHashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<? extends BaseRowModel> dynamicToDto(String pluginName, List<? extends BaseRowModel> list, DynamicObjectCollection col,String expandFieldStr,DynamicObjectType dot) {
        // Rows are appended to the caller's list when one is given, otherwise to a fresh list that
        // is returned.
        List<? extends BaseRowModel> result = list != null ? list : new ArrayList<>();
        try {
            Class<?> aClass = Class.forName(pluginName);
            Class<?> superClass = aClass.getSuperclass();
            if (aClass == null) {
                throw new RuntimeException(String.format(ResManager.loadKDString("不存在插件%s", "BeanUtils_0", "taxc-bdtaxr-common", new Object[0]), pluginName));
            }
            Field[] fields = aClass.getDeclaredFields();
            // Headers are rewritten before any row is read, and the change is made on the
            // annotation instance itself, so later reflective reads of that ExcelProperty see the
            // translated texts.
            setAnnotationFieldValue(fields,dot);
            Field superFields[] = superClass.getDeclaredFields();
            if(superClass!=null){
                setAnnotationFieldValue(superFields,dot);
            }

            for (DynamicObject obj : col) {
                // Needs an accessible no-argument constructor; this and any other failure in the
                // method is rethrown wrapped in RuntimeException.
                Object dto=aClass.newInstance();
                setValue(fields, dto, obj,expandFieldStr);
                // After both field sets are filled, the instance is serialized to JSON and parsed
                // back into a new instance of aClass, and that copy, not dto, is what the list
                // receives.
                setValue(superFields, dto, obj,expandFieldStr);
                ((List) result).add(JSONObject.parseObject(JSONObject.toJSONString(dto), (Type) aClass, new Feature[0]));
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public static List<? extends BaseRowModel> dynamicToDto(String pluginName, List<? extends BaseRowModel> list, DynamicObjectCollection col,String expandFieldStr) {
        return dynamicToDto(pluginName,list,col,expandFieldStr,null);
    }

    @SuppressWarnings("unchecked")
    private static void setAnnotationFieldValue(Field[] fields,DynamicObjectType dot){
        try {
            for (Field field : fields) {
                ExcelProperty excelProperty = field.getAnnotation(ExcelProperty.class);
                if (excelProperty != null) {
                    ReflectionUtils.makeAccessible(field);
                    // 获取注解的代理对象 获取字段的真实annotationData
                    InvocationHandler invocationHandler = Proxy.getInvocationHandler(excelProperty);
                    // Reads the JDK annotation proxy's memberValues map so the value array can be
                    // replaced.
                    Field menberValues = invocationHandler.getClass().getDeclaredField("memberValues");
                    ReflectionUtils.makeAccessible(menberValues);
                    Map<String,Object> values = (Map<String, Object>) menberValues.get(invocationHandler);
                    String[] current = (String[]) values.get("value");
                    // Cloned twice: the cached entry stays the untouched original, and the working
                    // copy is what gets translated and installed.
                    String[] value = ORIGINAL_HEADER_KEYS.computeIfAbsent(field, k -> current.clone()).clone();
                    for(int i= 0; i<value.length; i++){
                        boolean noDisplayName = true;
                        //通过元数据获取字段名称
                        if(dot!=null){
                            // With no type given (dot null), only the enum lookup is tried.
                            DynamicProperty property = dot.getProperty(value[i]);
                            if(property!=null){
                                String newValue = property.getDisplayName().getLocaleValue();
                                if(StringUtils.isNotBlank(newValue)){
                                    value[i] = newValue;
                                    noDisplayName=false;
                                }
                            }
                        }
                        //添加国际化
                        if(noDisplayName){
                            String newValue = DraftExportFileDataEnum.getNameByValue(value[i]);
                            if(StringUtil.isNotBlank(newValue)){
                                value[i] = DraftExportFileDataEnum.getNameByValue(value[i]);
                            }
                        }
                    }
                    // Puts the translated array back into the proxy's member map, so
                    // ExcelProperty.value() returns the translated texts from then on.
                    values.put("value", value);
                }
            }
        }catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Every non-ignored, non-synthetic field is assigned a String, so those fields must accept
     * one; otherwise Field.set fails and the whole conversion is rethrown as RuntimeException.
     */
    private static void setValue(Field[] fields, Object dto, DynamicObject obj,String expandFieldStr) {
        try {
            for (Field f : fields) {
                ReflectionUtils.makeAccessible(f);
                String feildName = f.getName();
                if(StringUtils.isNotBlank(expandFieldStr)){
                    // The suffix goes on first and a BeanFieldExpandName value after it: field
                    // amount with suffix _1 and expand name _name reads property amount_1_name.
                    feildName = feildName + expandFieldStr;
                }
                if (f.getAnnotation(BeanIgnoreField.class) == null) {
                    String value = "";
                    boolean baseDataIgnore = false;
                    if (f.getAnnotation(BeanFieldExpandName.class) != null && StringUtils.isNotBlank(f.getAnnotation(BeanFieldExpandName.class).value())) {
                        feildName = feildName + f.getAnnotation(BeanFieldExpandName.class).value();
                        // An expand-name field keeps its raw value; the flex and base-data display
                        // conversions are skipped for it, though the combo one is not.
                        baseDataIgnore = true;
                    }
                    try {
                        Object valueObj = obj.get(feildName);
                        String formatter = "";
                        if (f.getAnnotation(BeanFieldFormatter.class) != null) {
                            formatter = f.getAnnotation(BeanFieldFormatter.class).value();
                        }
                        String fieldType = "";
                        if (f.getAnnotation(BeanFieldType.class) != null) {
                            fieldType = f.getAnnotation(BeanFieldType.class).value();
                        }
                        DynamicProperty property = obj.getDynamicObjectType().getProperty(feildName);
                        dto.getClass().getSuperclass().getName();
                        String newValue = "";
                        if(property instanceof ComboProp){
                            // The combo value is cast to String; the flex or base-data branch
                            // below can still replace it, and a blank display text keeps the raw
                            // value.
                            newValue = ((ComboProp) property).getItemByName((String) valueObj);
                        }
                        if(!baseDataIgnore && property instanceof FlexProp){
                            newValue = getBizDimensionName(obj.getDynamicObject(feildName));
                        }else if(!baseDataIgnore && property instanceof BasedataProp){
                            newValue = ((BasedataProp) property).getDisplayValue(valueObj);
                        }
                        if(StringUtils.isNotBlank(newValue)){
                            valueObj = newValue;
                        }
                        value = dataFormat(valueObj, formatter, fieldType);
                    } catch (Exception e) {
                        // A missing property or any failure while converting is logged, and the
                        // field is still set, to the empty string.
                        logger.error("元数据不存在此字段：" + e);
                    }
                    if (!f.isSynthetic()) {
                        f.set(dto, value);
                    }
                }
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }


    /**
     * 获取业务维度的名称
     *
     * @param bizDimensionObject 业务维度字段
     * @return 业务维度的名称
     */
    private static String getBizDimensionName(DynamicObject bizDimensionObject) {
        // Expects value to be a flat JSON object of flex-field keys to numeric ids:
        // {"a":12,"b":34} loses braces and quotes, splits into a:12 and b:34, and each found item
        // appends its entity display name, a colon, its name and a semicolon.
        if(null == bizDimensionObject){
            return "";
        }
        // 获取业务维度的内容
        String bizDimensionJson = bizDimensionObject.getString("value");
        // 去除bizDimensionJson两端的“{”和“}”，并通过","来分割内容
        String[] dimensionItemsArray = bizDimensionJson.substring(1, bizDimensionJson.length() - 1).replaceAll("\"", "").split(",");
        StringBuilder dimensionName = new StringBuilder();
        for (String item : dimensionItemsArray) {
            // 通过“:”来获取key和value
            String[] dimensionKeyAndValue = item.replaceAll("\"", "").split(":");
            String flexfield = dimensionKeyAndValue[0];
            // Keys with no bd_auxproperty row, or whose flex data is not found, add nothing; a
            // non-numeric id makes Long.valueOf throw, which setValue catches.
            DynamicObject metaDataObject = QueryServiceHelper.queryOne("bd_auxproperty", "valuesource", new QFilter[]{new QFilter("flexfield", "=", flexfield)});
            if (null != metaDataObject) {
                DynamicObject flexData = new FlexValueFormatter().getFlexData(bizDimensionObject.getString("id"),
                        dimensionKeyAndValue[0], Long.valueOf(dimensionKeyAndValue[1]), (BasedataEntityType) EntityMetadataCache
                                .getDataEntityType(metaDataObject.getString("valuesource")));
                if (null != flexData) {
                    String displayName = flexData.getDataEntityType().getDisplayName().getLocaleValue();
                    dimensionName.append(displayName).append(':').append(flexData.getString("name")).append(';');
                }
            }
        }
        return dimensionName.toString();
    }

    /**
     * 格式化
     *
     * @param data       值
     * @param formatter  格式化
     * @param formatter2 字段类型
     * @return 格式化后的字符串
     */
    private static String dataFormat(Object data, String formatter, String formatter2) {
        // Checks run in order: null gives an empty string; a Date or BigDecimal is formatted only
        // when a pattern is given; otherwise a declared field type of date or decimal formats the
        // value, and anything else falls back to toString, so a BigDecimal with no pattern returns
        // its toString.
        if (data == null) {
            return "";
        } else if (data instanceof Date && StringUtil.isNotBlank(formatter)) {
            return DateUtils.format((Date) data, formatter);
        } else if (data instanceof BigDecimal && StringUtil.isNotBlank(formatter)) {
            return BigDecimalUtil.format(data, formatter);
        } else if (StringUtil.isNotBlank(formatter2) && formatter2.equalsIgnoreCase("date") && StringUtil.isNotBlank(formatter)) {
            // The text is parsed and printed with the same pattern, so it must already match that
            // pattern.
            return DateUtils.format(DateUtils.stringToDate(String.valueOf(data), formatter), formatter);
        } else if (StringUtil.isNotBlank(formatter2) && formatter2.equalsIgnoreCase("decimal") && StringUtil.isNotBlank(formatter)) {
            return BigDecimalUtil.format(data, formatter);
        } else {
            return data.toString();
        }
    }

    /**
     * For each BeanIgnoreField field of the named class, calls its no-argument setter, setRemark
     * for a field remark, on every row. The setter is looked up on the class of the first row, so
     * the list must not be empty, and a missing no-argument setter makes getMethod throw; both end
     * as RuntimeException.
     */
    public static List<? extends BaseRowModel> setIgnoreFileds(String pluginName, List<? extends BaseRowModel> list) {
        try {
            Class<?> aClass = Class.forName(pluginName);
            if (aClass == null) {
                throw new RuntimeException(String.format(ResManager.loadKDString("不存在插件%s", "BeanUtils_0", "taxc-bdtaxr-common", new Object[0]), pluginName));
            }
            Field[] fields = aClass.getDeclaredFields();
            for (Field f : fields) {
                if (f.getAnnotation(BeanIgnoreField.class) != null) {
                    ReflectionUtils.makeAccessible(f);
                    String fieldName = f.getName();
                    String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                    Method m = list.get(0).getClass().getMethod(methodName, null);
                    for (Object o : list) {
                        if(null!=m){
                            m.invoke(o, null);
                        }
                    }
                }
            }
            return list;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Finds a public method by name and parameter types on the named class, invokes it on obj with
     * setValue as its single argument, and returns obj cast unchecked to the caller's type, so a
     * wrong target type surfaces as ClassCastException at the caller.
     */
    public static <T extends BaseRowModel> T setValueBySetMethodName(String pluginName, String methodName, Object obj, Object setValue, Class<?>... parameterTypes) {
        try {
            Class<?> aClass = Class.forName(pluginName);
            if(aClass==null){
                throw new RuntimeException(String.format(ResManager.loadKDString("不存在插件%s","BeanUtils_0","taxc-bdtaxr-common",new Object[0]), pluginName));
            }
            Method m = aClass.getMethod(methodName, parameterTypes);
            if(null!=m){
                m.invoke(obj, setValue);
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        return (T) obj;
    }
}
