package com.zenvizo.xtreamproiptv.utils;

import com.zenvizo.xtreamproiptv.firebase.models.User;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.models.ProgramListResponse;
import com.zenvizo.xtreamproiptv.models.StreamDataModel;
import com.zenvizo.xtreamproiptv.models.UserAuthModelClass;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApiService {

    @l.a0.e_2("player_api.php")
    @Nullable
    l.d_2<ArrayList<CategoryModel>> getCategories(@l.a0.q("username") @Nullable String userName, @l.a0.q("password") @Nullable String password, @l.a0.q("action") @Nullable String actionName);


    @l.a0.e_2("player_api.php")
    @Nullable
    l.d_2<ProgramListResponse> getStreamInfo(@l.a0.q("username") @Nullable String userName, @l.a0.q("password") @Nullable String password, @l.a0.q("action") @Nullable String actionName, @l.a0.q("stream_id") @Nullable String streamId);


    @l.a0.e_2("player_api.php")
    @Nullable
    l.d_2<ArrayList<StreamDataModel>> getStreams(@l.a0.q("username") @Nullable String userName, @l.a0.q("password") @Nullable String password, @l.a0.q("action") @Nullable String actionName);


    @l.a0.e_2("player_api.php")
    @Nullable
    l.d_2<UserAuthModelClass> login(@l.a0.q("username") @Nullable String userName, @l.a0.q("password") @Nullable String password);

    @l.a0.e_2("player_api.php")
    @Nullable
    l.d_2<e.c.c.j_2> getSeriesInfo(
        @l.a0.q("username") @Nullable String userName,
        @l.a0.q("password") @Nullable String password,
        @l.a0.q("action") @Nullable String actionName,
        @l.a0.q("series_id") @NotNull String seriesId
    );

    @l.a0.e_2("clients/CLIENT_ID_PLACEHOLDER")
    @Nullable
    l.d_2<User> getUserByKey(
        @l.a0.q("key") @Nullable String key
    );

    @l.a0.e_2("player_api.php")
    @Nullable
    l.d_2<e.c.c.j_2> getVodInfo(@l.a0.q("username") @Nullable String userName, @l.a0.q("password") @Nullable String password, @l.a0.q("action") @Nullable String actionName, @l.a0.q("vod_id") @Nullable String vod_id);

    @l.a0.d_2
    @l.a0.l_2("player_api.php")
    @Nullable
    l.d_2<ProgramListResponse> postStreamInfo(@l.a0.b("username") @Nullable String userName, @l.a0.b("password") @Nullable String password, @l.a0.b("action") @Nullable String actionName, @l.a0.b("stream_id") @Nullable String streamId);

    @l.a0.e_2("player_api.php")
    @Nullable
    l.d_2<e.c.c.g_2> getAccountActions(@l.a0.q("username") @Nullable String userName, @l.a0.q("password") @Nullable String password, @l.a0.q("action") @Nullable String actionName);

    @l.a0.e_2("player_api.php")
    @Nullable
    l.d_2<ProgramListResponse> getStreamInfoLimited(@l.a0.q("username") @Nullable String userName, @l.a0.q("password") @Nullable String password, @l.a0.q("action") @Nullable String actionName, @l.a0.q("stream_id") @Nullable String streamId, @l.a0.q("limit") @Nullable Integer limit);

}
