/*
 * Checks the listener on the period start and end dates. The scenario covers the check that both
 * are chosen, and a hand-built page covers the reload when one date changes.
 */
package kd.taxc.bdtaxr.common.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.MainEntityType;
import kd.bos.mvc.bill.BillModel;
import kd.bos.mvc.form.FormView;
import kd.taxc.bdtaxr.common.Scenarios;
import kd.taxc.bdtaxr.common.declare.listener.impl.SkssqQZListener;

class SkssqQZListenerTest {

    /** Without both period dates in the page cache the user is told to pick them; with both the check passes. */
    @Test
    void periodMustBeChosen() {
        JSONArray steps = Scenarios.run("declare/skssq_listener.json");
        assertFalse(steps.getJSONObject(0).getBooleanValue("result"));
        assertEquals("请先选择税款所属期起止时间。",
                steps.getJSONObject(0).getJSONObject("view").getJSONArray("actions").getJSONObject(0).getString("message"));
        assertTrue(steps.getJSONObject(1).getBooleanValue("result"));
        // A passing check shows nothing.
        assertTrue(steps.getJSONObject(1).getJSONObject("view").getJSONArray("actions").isEmpty());
    }

    /** A changed period date reloads the page's data through its handler, unless the code itself set it. */
    @Test
    void changedDateReloadsUnlessSetByCode() {
        // Builds a bare page whose model is a tcvat_declare_home bill, so the listener can read
        // the other date from it.
        FormView view = new FormView(new kd.bos.form.FormShowParameter(), null);
        MainEntityType home = new MainEntityType("tcvat_declare_home");
        view.setModel(new BillModel(home, new kd.bos.dataentity.entity.DynamicObject(home)));
        // The end date is preset in the model, and the change below carries only the new start.
        view.getModel().setValue("skssqz", new Date(2000L));
        List<Date[]> loads = new ArrayList<>();
        SkssqQZListener listener = new SkssqQZListener();
        PropertyChangedArgs start = new PropertyChangedArgs(new DynamicProperty("skssqq", Date.class),
                new ChangeData[]{new ChangeData(0, null, new Date(1000L))});
        // The handler is called with start then end, and the test records each call.
        listener.propertyChanged(start, (q, z) -> loads.add(new Date[]{q, z}), view, view.getPageCache(), view.getModel());
        assertEquals(1, loads.size());
        // The start, 1000 ms, comes from the change, and the end, 2000 ms, comes from the model.
        assertEquals(Arrays.asList(new Date(1000L), new Date(2000L)), Arrays.asList(loads.get(0)));

        // The flag marks the next change as made by code.
        view.getPageCache().put("code_change_skssqq", "1");
        listener.propertyChanged(start, (q, z) -> loads.add(new Date[]{q, z}), view, view.getPageCache(), view.getModel());
        assertEquals(1, loads.size(), "a change the code made is not reloaded");
        // The listener removes the flag, so a later change reloads again.
        assertEquals(null, view.getPageCache().get("code_change_skssqq"));
    }
}
