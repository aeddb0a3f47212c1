-- The ACE configuration database: the tables and columns that the importers write to and read from.
-- Batches are split by GO lines, as sqlcmd runs them: sqlcmd -S <server> -d <database> -i ace-schema.sql
-- A Map table maps a row to a configuration.
CREATE SCHEMA cust
GO

-- AceTables
CREATE TABLE dbo.tblGeoRef (ID int IDENTITY(1,1), GeoRefId int, Description nvarchar(255), NgaUfiId int, NgaUniId int,
	UsgsFeatureId int, UnCodeId int, SequenceId int, CatTypeId int, AsxiCatTypeId int, PnType int, RegionId int, CountryId int,
	StateId nvarchar(255), TZStripId int, isAirport int, isAirportPoi int, isAttraction int, isCapitalCountry int, isCapitalState int,
	isClosestPoi int, isControversial int, isInteractivePoi int, isInteractiveSearch int, isMakkahPoi int, isRliPoi int,
	isShipWreck int, isSnapshot int, isSummit int, isTerrainLand int, isTerrainOcean int, isTimeZonePoi int, isWaterBody int,
	isWorldClockPoi int, isWGuide int, Priority int, AsxiPriority int, MarkerId int, AtlasMarkerId int, MapStatsAppearance int,
	PoiPanelStatsAppearance int, RliAppearance int, KeepNew int, Display int, CustomChangeBitMask int);
CREATE TABLE dbo.tblGeoRefMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblAirportInfo (ID int IDENTITY(1,1), FourLetID nvarchar(255), ThreeLetID nvarchar(255), Lat float, Lon float,
	GeoRefID int, CityName nvarchar(255), DataSourceID int);
CREATE TABLE dbo.tblAirportInfoMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblAppearance (ID int IDENTITY(1,1), GeoRefID int, Resolution float, ResolutionMpp int, Exclude int,
	SphereMapExclude int, CustomChangeBitMask int);
CREATE TABLE dbo.tblAppearanceMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblArea (ID int IDENTITY(1,1), GeoRefID int, Area int, DataSourceID int);
CREATE TABLE dbo.tblAreaMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblAsxiWorldGuideText (ID int IDENTITY(1,1), TextID int, LanguageID int, DataSourceID int, DoSpellCheck int);
CREATE TABLE dbo.tblAsxiWorldGuideTextMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblCategoryType (ID int IDENTITY(1,1), GeoRefCategoryTypeID int, GeoRefCategoryTypeID_ASXIAndroid int,
	Description nvarchar(255));

CREATE TABLE dbo.tblCityPopulation (ID int IDENTITY(1,1), GeoRefId int, UnCodeID int, Population int);
CREATE TABLE dbo.tblCityPopulationMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblCountry (CountryID int IDENTITY(1,1), Description nvarchar(255), CountryCode nvarchar(255),
	ISO3166Code nvarchar(255), RegionID int);
CREATE TABLE dbo.tblCountryMap (CountryID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblCountrySpelling (ID int IDENTITY(1,1), CountryID int, CountryName nvarchar(255), LanguageID int,
	doSpellCheck int);
CREATE TABLE dbo.tblCountrySpellingMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.TblCoverageSegment (ID int IDENTITY(1,1), GeoRefID int, SegmentID int, Lat1 float, Lon1 float, Lat2 float,
	Lon2 float, DataSourceID int, CustomChangeBitMask int);
CREATE TABLE dbo.TblCoverageSegmentMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.TblLanguages (ID int IDENTITY(1,1), LanguageID int, Name nvarchar(255), NativeName nvarchar(255),
	Description nvarchar(255), ISLatinScript int, Tier int, [2LetterID_4xxx] nvarchar(255), [3LetterID_4xxx] nvarchar(255),
	[2LetterID_ASXi] nvarchar(255), [3LetterID_ASXi] nvarchar(255), HorizontalOrder int, HorizontalScroll int,
	VerticalOrder int, VerticalScroll int);
CREATE TABLE dbo.TblLanguagesMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblMetroMapGeoRefs (ID int IDENTITY(1,1), GeoRefID int, Description nvarchar(255), Priority int, MarkerId int,
	AtlasMarkerID int, FontID int, SphereMapFontID int);
CREATE TABLE dbo.tblMetroMapGeoRefsMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblRegionSpelling (ID int IDENTITY(1,1), RegionID int, RegionName nvarchar(255), LanguageId int);
CREATE TABLE dbo.tblRegionSpellingMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblElevation (ID int IDENTITY(1,1), GeoRefID int, Elevation int, DatasourceID int);
CREATE TABLE dbo.tblElevationMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblSpelling (ID int IDENTITY(1,1), GeoRefID int, LanguageID int, UnicodeStr nvarchar(255),
	POISpelling nvarchar(255), FontID int, SphereMapFontID int, DataSourceID int, DoSpellCheck int);
CREATE TABLE dbo.tblSpellingMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblSpellingPoiPanel (ID int IDENTITY(1,1), GeoRefId int, Description nvarchar(255), lang_ar nvarchar(255),
	lang_az nvarchar(255), lang_bn nvarchar(255), lang_bo nvarchar(255), lang_da nvarchar(255), lang_de nvarchar(255),
	lang_di nvarchar(255), lang_el nvarchar(255), lang_en nvarchar(255), lang_ep nvarchar(255), lang_es nvarchar(255),
	lang_fi nvarchar(255), lang_fr nvarchar(255), lang_he nvarchar(255), lang_hi nvarchar(255), lang_hk nvarchar(255),
	lang_hu nvarchar(255), lang_id nvarchar(255), lang_is nvarchar(255), lang_it nvarchar(255), lang_ja nvarchar(255),
	lang_kk nvarchar(255), lang_ko nvarchar(255), lang_mn nvarchar(255), lang_ms nvarchar(255), lang_nl nvarchar(255),
	lang_pl nvarchar(255), lang_pt nvarchar(255), lang_ro nvarchar(255), lang_ru nvarchar(255), lang_sm nvarchar(255),
	lang_sp nvarchar(255), lang_sr nvarchar(255), lang_sv nvarchar(255), lang_th nvarchar(255), lang_tk nvarchar(255),
	lang_to nvarchar(255), lang_tr nvarchar(255), lang_uz nvarchar(255), lang_vi nvarchar(255), lang_zh nvarchar(255));
CREATE TABLE dbo.tblSpellingPoiPanelMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblTimeZoneStrip (ID int IDENTITY(1,1), TZStripID int, Description nvarchar(255), IdVer1 int, IdVer2 int);
CREATE TABLE dbo.tblTimeZoneStripMap (ID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblUSStates (StateID nvarchar(255), StateName nvarchar(255));
CREATE TABLE dbo.tblUSStatesMap (StateID nvarchar(255), ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

-- IpadConfig and MapInsetsImporter
CREATE TABLE dbo.tblIpadConfig (IpadConfigID int IDENTITY(1,1) PRIMARY KEY, IpadConfig nvarchar(max));
CREATE TABLE dbo.tblIpadConfigMap (IpadConfigID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE dbo.tblMapInsets (MapInsetsID int IDENTITY(1,1) PRIMARY KEY, MapInsets nvarchar(max));
CREATE TABLE dbo.tblMapInsetsMap (MapInsetsID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

-- WorldGuideImporter
CREATE TABLE dbo.tblWGType (ID int IDENTITY(1,1), TypeID int, Description nvarchar(255), Layout int, ImageWidth int,
	ImageHeight int);
CREATE TABLE dbo.tblWGImage (ID int IDENTITY(1,1), ImageID int, FileName nvarchar(255));
CREATE TABLE dbo.tblWGContent (WGContentID int IDENTITY(1,1), GeoRefID int, TypeID int, ImageID int, TextID int);
CREATE TABLE dbo.tblWGtext (ID int IDENTITY(1,1), TextID int, Text_EN nvarchar(max), Text_FR nvarchar(max),
	Text_DE nvarchar(max), Text_ES nvarchar(max), Text_NL nvarchar(max), Text_IT nvarchar(max), Text_EL nvarchar(max),
	Text_JA nvarchar(max), Text_ZH nvarchar(max), Text_KO nvarchar(max), Text_ID nvarchar(max), Text_AR nvarchar(max),
	Text_TR nvarchar(max), Text_MS nvarchar(max), Text_FI nvarchar(max), Text_HI nvarchar(max), Text_RU nvarchar(max),
	Text_PT nvarchar(max), Text_TH nvarchar(max), Text_RO nvarchar(max), Text_SR nvarchar(max), Text_SV nvarchar(max),
	Text_HU nvarchar(max), Text_HE nvarchar(max), Text_PL nvarchar(max), Text_HK nvarchar(max), Text_SM nvarchar(max),
	Text_TO nvarchar(max), Text_CS nvarchar(max), Text_DA nvarchar(max), Text_IS nvarchar(max), Text_VI nvarchar(max));

-- CustomXML
CREATE TABLE cust.tblGlobal (CustomID int IDENTITY(1,1) PRIMARY KEY, Global nvarchar(max), AirportLanguage nvarchar(max));
CREATE TABLE cust.tblGlobalMap (CustomID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblFlyOverAlert (FlyOverAlertID int IDENTITY(1,1) PRIMARY KEY, FlyOverAlert nvarchar(max));
CREATE TABLE cust.tblFlyOverAlertMap (FlyOverAlertID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblConfigVersion (ConfigVersionID int IDENTITY(1,1) PRIMARY KEY, Version nvarchar(max));
CREATE TABLE cust.tblConfigVersionMap (ConfigVersionID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblHandSet (HandSetID int IDENTITY(1,1) PRIMARY KEY, HandSet nvarchar(max));
CREATE TABLE cust.tblHandSetMap (HandSetID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblMakkah (MakkahID int IDENTITY(1,1) PRIMARY KEY, Makkah nvarchar(max));
CREATE TABLE cust.tblMakkahMap (MakkahID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblMaps (MapID int IDENTITY(1,1) PRIMARY KEY, MapItems nvarchar(max));
CREATE TABLE cust.tblMapsMap (MapID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblMenu (MenuID int IDENTITY(1,1) PRIMARY KEY, Layers nvarchar(max), Perspective nvarchar(max), IsHTML5 int);

CREATE TABLE cust.tblMiqat (MiqatID int IDENTITY(1,1) PRIMARY KEY, Miqat nvarchar(max));
CREATE TABLE cust.tblMiqatMap (MiqatID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblModeDefs (ModeDefID int IDENTITY(1,1) PRIMARY KEY, ModeDefs nvarchar(max));
CREATE TABLE cust.tblModeDefsMap (ModeDefID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblNews (NewsID int IDENTITY(1,1) PRIMARY KEY, News nvarchar(max));
CREATE TABLE cust.tblNewsMap (NewsID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblPersonalityList (PersonalityListID int IDENTITY(1,1) PRIMARY KEY, Personality nvarchar(max));
CREATE TABLE cust.tblPersonalityListMap (PersonalityListID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblResolution (ResolutionID int IDENTITY(1,1) PRIMARY KEY, Resolution nvarchar(max));
CREATE TABLE cust.tblResolutionMap (ResolutionID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblRli (RLIID int IDENTITY(1,1) PRIMARY KEY, Rli nvarchar(max));
CREATE TABLE cust.tblRLIMap (RLIID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblScriptDefs (ScriptDefID int IDENTITY(1,1) PRIMARY KEY, ScriptDefs nvarchar(max));
CREATE TABLE cust.tblScriptDefsMap (ScriptDefID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblTicker (TickerID int IDENTITY(1,1) PRIMARY KEY, Ticker nvarchar(max));
CREATE TABLE cust.tblTickerMap (TickerID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblTimeZoneGlobePlaceNames (PlaceNameID int IDENTITY(1,1) PRIMARY KEY, PlaceNames nvarchar(max));
CREATE TABLE cust.tblTimeZoneGlobePlaceNamesMap (PlaceNameID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblTrigger (TriggerID int IDENTITY(1,1) PRIMARY KEY, TriggerDefs nvarchar(max));
CREATE TABLE cust.tblTriggerMap (TriggerID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblTzPois (TzPoisID int IDENTITY(1,1) PRIMARY KEY, TZPois nvarchar(max));
CREATE TABLE cust.tblTzPoisMap (TzPoisID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblWebMain (WebMainID int IDENTITY(1,1) PRIMARY KEY, WebMainItems nvarchar(max), InfoItems nvarchar(max));
CREATE TABLE cust.tblWebMainMap (WebMainID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblWorldMapCities (WorldMapCityID int IDENTITY(1,1) PRIMARY KEY, WorldMapCities nvarchar(max));
CREATE TABLE cust.tblWorldMapCitiesMap (WorldMapCityID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblWorldMapPlaceNames (PlaceNameID int IDENTITY(1,1) PRIMARY KEY, PlaceNames nvarchar(max));
CREATE TABLE cust.tblWorldMapPlaceNamesMap (PlaceNameID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));

CREATE TABLE cust.tblWorldTimeZonePlaceNames (PlaceNameID int IDENTITY(1,1) PRIMARY KEY, PlaceNames nvarchar(max));
CREATE TABLE cust.tblWorldTimeZonePlaceNamesMap (PlaceNameID int, ConfigurationID int, LastModifiedBy nvarchar(255), Action nvarchar(255));
GO
