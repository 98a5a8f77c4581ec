/*
 * Shows a horizontal strip of module shortcuts for a school, or hides itself when the school has
 * none of the eight modules. setSchool checks the school's module flags, then on first use builds
 * a ModuleAdapter holding one ModuleItem per enabled module, in a fixed order. Each row shows the
 * item's icon and name. A tap opens WebViewActivity with the shared title and that item's
 * RequestApi.
 */
package br.com.talrotix.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.talrotix.app.R;
import br.com.talrotix.app.domain.model.School;
import br.com.talrotix.app.network.NetworkApi.RequestApi;
import br.com.talrotix.app.school.WebViewActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class CustomizableModules extends LinearLayout {

    @BindView(R.id.module_list) RecyclerView mModuleList;

    public CustomizableModules(Context context) {
        super(context);
        init();
    }

    public CustomizableModules(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomizableModules(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomizableModules(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.customizable_modules, this);
        ButterKnife.bind(this);
    }

    /**
     * Visibility follows every call, but the list is built only on the first call that finds
     * modules, and later schools do not change its items.
     */
    public void setSchool(School school) {
        if (hasCustomizableModules(school)) {
            setVisibility(VISIBLE);
            addItems(school);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Checks the same eight flags that getAdapter turns into items, so a visible strip always has
     * at least one row.
     */
    private boolean hasCustomizableModules(School school) {
        return school.hasModAcademico() ||
                school.hasModCirculares() ||
                school.hasModMural() ||
                school.hasModFinanceiro() ||
                school.hasModCuidadosPai() ||
                school.hasModLGPD() ||
                school.hasModMaisPerfil() ||
                school.hasModConferencia();
    }

    private void addItems(School school) {
        // With this guard a second school leaves the first adapter and its items in place.
        if (mModuleList.getAdapter() == null) {
            ModuleAdapter adapter = getAdapter(school);
            mModuleList.setAdapter(adapter);
            // Horizontal and not reversed, so items run left to right in the order getAdapter adds
            // them.
            mModuleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    private ModuleAdapter getAdapter(School school) {
        // Items appear in this order, not in the order hasCustomizableModules checks them: mural
        // first, mais perfil last.
        ModuleAdapter adapter = new ModuleAdapter();

        if (school.hasModMural()) {
            adapter.addItem(new ModuleItem(R.drawable.icone_mod_mural_fotos, R.string.mod_mural, RequestApi.MOD_MURAL));
        }

        if (school.hasModCuidadosPai()) {
            adapter.addItem(new ModuleItem(R.drawable.icone_mod_cuidados, R.string.mod_cuidados, RequestApi.MOD_CUIDADOS_PAI));
        }

        if (school.hasModCirculares()) {
            adapter.addItem(new ModuleItem(R.drawable.icone_mod_circulares, R.string.mod_circulares, RequestApi.MOD_CIRCULARES));
        }

        if (school.hasModConferencia()) {
            adapter.addItem(new ModuleItem(R.drawable.icone_mod_video_conferencia, R.string.mod_conferencia, RequestApi.MOD_CONFERENCIA));
        }

        if (school.hasModFinanceiro()) {
            adapter.addItem(new ModuleItem(R.drawable.icone_mod_financeiro, R.string.mod_fiinanceiro, RequestApi.MOD_FINANCEIRO));
        }

        if (school.hasModLGPD()) {
            adapter.addItem(new ModuleItem(R.drawable.icone_mod_lgpd, R.string.mod_lgpd, RequestApi.MOD_LGPD));
        }

        if (school.hasModAcademico()) {
            adapter.addItem(new ModuleItem(R.drawable.icone_mod_academico, R.string.mod_academico, RequestApi.MOD_ACADEMICO));
        }

        if (school.hasModMaisPerfil()) {
            adapter.addItem(new ModuleItem(R.drawable.icone_mod_mais_perfil, R.string.mod_mais_perfil, RequestApi.MOD_MAIS_PERFIL));
        }

        return adapter;
    }

    class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder> {

        /**
         * Filled only by getAdapter before the adapter is attached, and never cleared.
         */
        private ArrayList<ModuleItem> items = new ArrayList<>();

        void addItem(ModuleItem item) {
            items.add(item);
        }

        @Override
        public ModuleAdapter.ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View content = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_item, parent, false);
            return new ModuleViewHolder(content);
        }

        @Override
        public void onBindViewHolder(ModuleAdapter.ModuleViewHolder holder, int position) {
            // Icon and name are resource ids, so the holder sets a drawable and a string resource,
            // not literal text.
            holder.bind(items.get(position).icon, items.get(position).name);
            // Reads getAdapterPosition at click time instead of capturing position, so the tap
            // uses the holder's current place in the list.
            holder.itemView.setOnClickListener(view -> {
                WebViewActivity.startActivity(
                        CustomizableModules.this.getContext(),
                        R.string.customizable_modules_title,
                        items.get(holder.getAdapterPosition()).requestApi
                );
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ModuleViewHolder extends RecyclerView.ViewHolder {

            /**
             * Filled by the binding class from the item view during the constructor's bind call.
             */
            @BindView(R.id.icon) ImageView mIcon;
            @BindView(R.id.name) TextView mName;

            ModuleViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void bind(int icon, int name) {
                mIcon.setImageResource(icon);
                mName.setText(name);
            }
        }
    }

    /**
     * Plain holder: icon is a drawable id, name is a string id, and requestApi is what a tap
     * passes to WebViewActivity.
     */
    static class ModuleItem {

        int icon;
        int name;
        RequestApi requestApi;

        ModuleItem(int icon, int name, RequestApi requestApi) {
            this.icon = icon;
            this.name = name;
            this.requestApi = requestApi;
        }
    }
}
