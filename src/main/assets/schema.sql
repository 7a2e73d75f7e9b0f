-- Esquema do banco local do app (SQLite). SqliteDataBaseHelper.criaDB executa este arquivo:
-- linhas iniciadas por "--" sao ignoradas e o resto e dividido em comandos a cada ponto e virgula
-- (por isso nenhum comando ou comentario usa ponto e virgula no texto). Cada tabela so e criada se
-- ainda nao existir, assim um banco existente guarda os seus dados. Nomes de tabela e coluna como
-- os DAOs os escrevem (o SQLite nao diferencia maiusculas de minusculas nos nomes). Tipos conforme
-- a leitura nos DAOs: getInt/getLong -> INTEGER, getString -> TEXT, getDouble -> REAL.

CREATE TABLE IF NOT EXISTS TB_Atendimento_Chamado (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codAtendimento INTEGER,
    codDepartamento INTEGER,
    codLoja INTEGER,
    codPessoa INTEGER,
    codTipoAtendimento INTEGER,
    data TEXT,
    desProduto TEXT,
    flStatus INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Atendimento_Chamado_Detalhe (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    anexo TEXT,
    codAtendimento INTEGER,
    codAtendimentoDetalhe INTEGER,
    codPessoa INTEGER,
    data TEXT,
    dataAnexo TEXT,
    descricao TEXT,
    flLido INTEGER,
    nomPessoa TEXT,
    tipoAnexo TEXT
);

CREATE TABLE IF NOT EXISTS TB_Biblioteca (
    codBiblioteca INTEGER,
    codBibliotecaCategoria INTEGER,
    codPessoa INTEGER,
    codSubBu INTEGER,
    desBiblioteca TEXT,
    desBibliotecaCategoria TEXT,
    descricao TEXT,
    flLido INTEGER,
    nomeArquivo TEXT
);

CREATE TABLE IF NOT EXISTS TB_Blacklist (
    nomeApp TEXT,
    package TEXT
);

CREATE TABLE IF NOT EXISTS TB_BlackList_App (
    nome TEXT,
    packages TEXT
);

CREATE TABLE IF NOT EXISTS TB_Calendario_Roteiro (
    cidade TEXT,
    dataVisita TEXT,
    desRede TEXT,
    diaSemana TEXT,
    endLoja TEXT,
    horaFim TEXT,
    horaInicio TEXT,
    nomeLoja TEXT,
    numLoja TEXT,
    ordemVisita TEXT
);

CREATE TABLE IF NOT EXISTS TB_CheckInOut (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    bateria TEXT,
    codJustificativa INTEGER,
    codLoja INTEGER,
    codPessoa INTEGER,
    codRoteiro INTEGER,
    data TEXT,
    desJustificativa TEXT,
    flEnviado INTEGER,
    latitude TEXT,
    longitude TEXT,
    tipo INTEGER
);

CREATE TABLE IF NOT EXISTS TB_CodeData (
    codigo INTEGER,
    descricao TEXT,
    tipo TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Floor_Share (
    codPesquisa INTEGER,
    codPrimeiroNivel INTEGER,
    codSegundoNivel INTEGER,
    quantidade INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Foto_Execucao (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codLocalExposicao INTEGER,
    codMarca INTEGER,
    codPesquisa INTEGER,
    codTipoExecucao INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Foto_Execucao_Fotos (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    flEnviada INTEGER,
    idColetaFotoExecucao INTEGER,
    pathFoto TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Imei (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codPesquisa INTEGER,
    codSku INTEGER,
    codSubCategoria INTEGER,
    cpfVendedor TEXT,
    dtaVisita TEXT,
    flEnviado INTEGER,
    imei TEXT,
    nomeVendedor TEXT,
    pathFoto TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_InfoMerchan (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codInfomerchan INTEGER,
    codInfomerchanLocal INTEGER,
    codPesquisa INTEGER,
    observacao TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_InfoMerchan_Foto (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    flEnviado INTEGER,
    idColetaInfoMerchan INTEGER,
    pathFoto TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_InfoMerchan_Material (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codMaterial INTEGER,
    idColetaInfoMerchan INTEGER,
    qtd INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_InfoMerchan_Sku (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codSku INTEGER,
    idColetaInfoMerchan INTEGER,
    codPesquisaInfomerchan INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_InfoVendas (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codPesquisa INTEGER,
    cpfVendedor TEXT,
    dataHoraInsert TEXT,
    dataNF TEXT,
    flCompraOnline INTEGER,
    flEnviada INTEGER,
    horarioNota TEXT,
    nomeVendedor TEXT,
    numNF TEXT,
    pathFoto TEXT,
    vlrNF TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_InfoVendas_SKU (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codSku INTEGER,
    idColetaInfoVendas INTEGER,
    numeroImei TEXT,
    qtdVendida INTEGER,
    vlrPrecoUnitario TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Mobiliario (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    ativoPresente INTEGER,
    codAtivo INTEGER,
    codLocal INTEGER,
    codLoja INTEGER,
    codMarca INTEGER,
    codMobiliarioServidor INTEGER,
    codMotivoNaoPresente INTEGER,
    codMotivoRetorno INTEGER,
    codPesquisa INTEGER,
    codPesquisaServidor INTEGER,
    codQrCode TEXT,
    codSituacao INTEGER,
    codSituacaoRetorno INTEGER,
    flExisteMobiliario INTEGER,
    flTipoPesquisa INTEGER,
    observacao TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Mobiliario_Foto (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    flEnviado INTEGER,
    idColetaMobiliario INTEGER,
    pathFoto TEXT,
    tipoFoto TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Mobiliario_Novo (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    chaveMobiliarioTI TEXT,
    codBu INTEGER,
    codigoBarras TEXT,
    codLocalExposicao INTEGER,
    codLoja INTEGER,
    codMotivo INTEGER,
    codPesquisa INTEGER,
    codTipoMovel TEXT,
    flAvaria INTEGER,
    flColetaRealizada INTEGER,
    flExiste INTEGER,
    flExposto INTEGER,
    flFotoEnviada INTEGER,
    flRetorno INTEGER,
    foto TEXT,
    fotoRetorno TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Paredao (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codMarca INTEGER,
    codParedao INTEGER,
    codParedaoSinalizadoNao INTEGER,
    codPesquisa INTEGER,
    flConcluido INTEGER,
    flConcorrente INTEGER,
    flExisteParedao INTEGER,
    flExisteParedaoLG INTEGER,
    flOutroParedao INTEGER,
    qtdTelas INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Paredao_Fotos (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    flEnviado INTEGER,
    idColetaParedao INTEGER,
    nomeFoto TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Paredao_Geral (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codMarca INTEGER,
    codPesquisa INTEGER,
    desMarca TEXT,
    flConcluido INTEGER,
    flExisteParedao INTEGER,
    qtdTelas INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Paredao_Geral_Fotos (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    flEnviado INTEGER,
    idColetaParedao INTEGER,
    nomeFoto TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Paredao_Geral_Telas (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codCategoria INTEGER,
    codTela INTEGER,
    desCategoria TEXT,
    desTela TEXT,
    idColetaParedao INTEGER,
    posicao INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Paredao_Telas (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codMotivo INTEGER,
    codSku INTEGER,
    codSubCategoria INTEGER,
    flProdutoExiste INTEGER,
    idColetaParedao INTEGER,
    tela INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Planograma (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codPesquisa INTEGER,
    flConcluido INTEGER,
    flExistePlanograma INTEGER,
    qtdPosicoes INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Planograma_Fotos (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    flEnviado INTEGER,
    idColetaPlanograma INTEGER,
    nomeFoto TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Planograma_Mesas (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codFamilia INTEGER,
    codMarca INTEGER,
    codSku INTEGER,
    idColetaPlanograma INTEGER,
    posicao INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_PositivacaoPop (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codMotivo INTEGER,
    codPesquisa INTEGER,
    codPositivacaoPop INTEGER,
    codSituacao INTEGER,
    flFotoEnviada INTEGER,
    flPresente INTEGER,
    foto TEXT,
    obs TEXT
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Produto (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codCategoria INTEGER,
    codMarca INTEGER,
    codMotivo INTEGER,
    codMotivoForaBanda INTEGER,
    codPesquisa INTEGER,
    codProdutoCd INTEGER,
    codSku INTEGER,
    codSubCategoria INTEGER,
    estoque INTEGER,
    flEnviado INTEGER,
    flNegociacao INTEGER,
    flPrazo INTEGER,
    flPresente INTEGER,
    flPromocao INTEGER,
    frentes INTEGER,
    precoAVista TEXT,
    precoNegociacao TEXT,
    precoOriginal TEXT,
    precoPrazo TEXT,
    qtdParcelas INTEGER,
    temPop INTEGER,
    vendas INTEGER,
    vendasSabado INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Coleta_Produto_Foto (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    flEnviado INTEGER,
    idColetaProduto INTEGER,
    pathFoto TEXT,
    tipoFoto TEXT
);

CREATE TABLE IF NOT EXISTS TB_Configuracao (
    descricaoConfiguracao TEXT,
    tipoConfiguracao TEXT
);

CREATE TABLE IF NOT EXISTS TB_Departamento_Chamado (
    codDepartamento INTEGER,
    codTipoAtendimento INTEGER,
    desDepartamento TEXT,
    desTipoDepartamento TEXT,
    flLoja INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Formulario (
    codFormulario INTEGER,
    codLoja INTEGER,
    codTipoFormulario INTEGER,
    desFormulario TEXT,
    desSku TEXT,
    desTipoFormulario TEXT,
    flMultiplasRespostas INTEGER,
    flObrigatorio INTEGER,
    flValidaNota INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Formulario_Coleta_Cabecalho (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codFormulario INTEGER,
    codPesquisa INTEGER,
    codSku INTEGER,
    flEnviado INTEGER,
    status INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Formulario_Coleta_Respostas (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codAlternativa INTEGER,
    codPergunta INTEGER,
    desResposta TEXT,
    flFotoEnviado INTEGER,
    idCabecalho INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Formulario_Perguntas (
    codAlternativa INTEGER,
    codFormulario INTEGER,
    codMobileFormulario INTEGER,
    codPergunta INTEGER,
    desAlternativa TEXT,
    desPergunta TEXT,
    flCorreta INTEGER,
    flPrimeira INTEGER,
    ordem INTEGER,
    qtdLimiteCaracteres INTEGER,
    sequencia INTEGER,
    tipoPergunta TEXT,
    tipoSubPergunta TEXT,
    vlrMaximo TEXT,
    vlrMinimo TEXT
);

CREATE TABLE IF NOT EXISTS TB_Formulario_Sku (
    codFormulario INTEGER,
    codSku INTEGER,
    vlrMax REAL,
    vlrMin REAL
);

CREATE TABLE IF NOT EXISTS TB_InfoMerchan (
    codInfomerchan INTEGER,
    codLoja INTEGER,
    desInfomerchan TEXT,
    desTipoFoto TEXT,
    qtdFotos INTEGER
);

CREATE TABLE IF NOT EXISTS TB_InfoMerchan_Vinculo_Material (
    codInfomerchan INTEGER,
    codLoja INTEGER,
    codMaterial INTEGER,
    desMaterial TEXT
);

CREATE TABLE IF NOT EXISTS TB_InfoMerchan_Vinculo_Sku (
    codInfomerchan INTEGER,
    codLoja INTEGER,
    codSku INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Justificativa (
    codJustificativa INTEGER,
    desJustificativa TEXT,
    flFoto INTEGER,
    flJustificaAtraso INTEGER,
    flJustificaColeta INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Login (
    codBU INTEGER,
    codPerfil INTEGER,
    codPessoa INTEGER,
    codRota INTEGER,
    codSubBU INTEGER,
    dataVisita TEXT,
    desBU TEXT,
    desPerfil TEXT,
    desRota TEXT,
    desSubBU TEXT,
    nomPessoa TEXT,
    senhaMobile TEXT,
    usuarioMobile TEXT
);

CREATE TABLE IF NOT EXISTS TB_Mobile_Mensagem (
    codMobileMensagem INTEGER,
    desMobileMensagem TEXT,
    fotoMobileMensagem TEXT,
    linkMobileMensagem TEXT,
    tituloMobileMensagem TEXT
);

CREATE TABLE IF NOT EXISTS TB_Mobiliario (
    codMarca INTEGER,
    codMobiliario INTEGER,
    codMobiliarioTipo INTEGER,
    desMarca TEXT,
    desMobiliario TEXT,
    desMobiliarioTipo TEXT,
    foto TEXT
);

CREATE TABLE IF NOT EXISTS TB_Paredao (
    codParedao INTEGER,
    desParedao TEXT,
    qtdFotoMax INTEGER,
    qtdFotoMin INTEGER,
    qtdTelas INTEGER,
    urlImagem TEXT
);

CREATE TABLE IF NOT EXISTS TB_Paredao_Categoria (
    codCategoria INTEGER,
    codMarca INTEGER,
    desCategoria TEXT,
    desMarca TEXT
);

CREATE TABLE IF NOT EXISTS TB_Paredao_Sub_Categoria (
    codParedao INTEGER,
    codSubCategoria INTEGER,
    posicaoTela INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Pesquisa (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    codBU INTEGER,
    codJustificativa INTEGER,
    codLoja INTEGER,
    codPessoa INTEGER,
    codRota INTEGER,
    codRoteiro INTEGER,
    data TEXT,
    desJustificativa TEXT,
    flEnviado INTEGER,
    flFotoEnviada INTEGER,
    flMobiliarioExiste INTEGER,
    foto TEXT
);

CREATE TABLE IF NOT EXISTS TB_Produto (
    codBu INTEGER,
    codCategoria INTEGER,
    codMarca INTEGER,
    codSku INTEGER,
    codSubCategoria INTEGER,
    desBu TEXT,
    desCategoria TEXT,
    desMarca TEXT,
    desSku TEXT,
    desSkuAno TEXT,
    desSkuMobile TEXT,
    desSkuPolegada TEXT,
    desSkuPotencia TEXT,
    desSkuSistema TEXT,
    desSkuTecnologia TEXT,
    desSubCategoria TEXT,
    flColetaInfovendas INTEGER,
    flConcorrente INTEGER,
    flParedao INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Produto_Vinculo (
    codLoja INTEGER,
    codSku INTEGER,
    codTipoFrequenciaColeta INTEGER,
    desTipoFrequenciaColeta TEXT,
    flCluster INTEGER,
    flColetaInfovendas INTEGER,
    flColetaRegular INTEGER,
    flEstaNoCd INTEGER,
    flEstoque INTEGER,
    flFotoEtiqueta INTEGER,
    flFotoProduto INTEGER,
    flFrentes INTEGER,
    flMotivo INTEGER,
    flNegociacaoGerente INTEGER,
    flPreco INTEGER,
    flPrecoAvista INTEGER,
    flPrecoPrazo INTEGER,
    flPrecoPromocao INTEGER,
    flPresenca INTEGER,
    flQtdParcelas INTEGER,
    flTemPop INTEGER,
    flVendas INTEGER,
    flVendasSabado INTEGER,
    precoMaximo TEXT,
    precoMinimo TEXT
);

CREATE TABLE IF NOT EXISTS TB_Rede_Loja (
    cidade TEXT,
    codLoja INTEGER,
    codRede INTEGER,
    desRede TEXT,
    endereco TEXT,
    nomeLoja TEXT
);

CREATE TABLE IF NOT EXISTS TB_Roteiro (
    cidade TEXT,
    codJustificativa INTEGER,
    codLoja INTEGER,
    codPessoa INTEGER,
    codRede INTEGER,
    codRota INTEGER,
    codRoteiro INTEGER,
    codSuperior INTEGER,
    dataVisita TEXT,
    desJustificativa TEXT,
    desRede TEXT,
    distCheckin TEXT,
    distCheckout TEXT,
    dtaCheckin TEXT,
    dtaCheckout TEXT,
    dtaTransmissao TEXT,
    endLoja TEXT,
    flColeta INTEGER,
    flFloorShare INTEGER,
    flFotoExecucao INTEGER,
    flImei INTEGER,
    flInfoMerchan INTEGER,
    flInfoVendas INTEGER,
    flInfoVendasCompraOnline INTEGER,
    flMobiliario INTEGER,
    flParedao INTEGER,
    flParedaoLG INTEGER,
    flPlanograma INTEGER,
    flPositivacaoPop INTEGER,
    flPresenca INTEGER,
    flProduto INTEGER,
    flQuestionario INTEGER,
    horaFim TEXT,
    horaInicio TEXT,
    latitude TEXT,
    longitude TEXT,
    nomeLoja TEXT,
    nomePessoa TEXT,
    nomeSuperior TEXT,
    numLoja TEXT,
    ordemVisita INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Status_InfoVendas (
    codInfoVendas INTEGER,
    codLoja INTEGER,
    codPessoa INTEGER,
    dataInclusao TEXT,
    dataNota TEXT,
    foto TEXT,
    motivoAprovacaoReprovacao TEXT,
    nomeLoja TEXT,
    numeroNota TEXT,
    statusAprovacao TEXT,
    valorNota TEXT
);

CREATE TABLE IF NOT EXISTS TB_Status_InfoVendas_Sku (
    codInfoVendas INTEGER,
    codSku INTEGER,
    desSku TEXT,
    qtd INTEGER,
    valorSku TEXT
);

CREATE TABLE IF NOT EXISTS TB_Tipo_Execucao (
    codTipoExecucao INTEGER,
    codTipoFoto INTEGER,
    desTipoExecucao TEXT,
    qtdFotoMax INTEGER,
    qtdFotoMin INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Tracker (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    bateria TEXT,
    codPessoa INTEGER,
    dtaTracker TEXT,
    flTrackerEnviado INTEGER,
    latitude TEXT,
    longitude TEXT
);

CREATE TABLE IF NOT EXISTS TB_Vinculo_BarCode_Mobiliario (
    barCode TEXT,
    codBu INTEGER,
    codSku TEXT,
    desBu TEXT,
    desSku TEXT
);

CREATE TABLE IF NOT EXISTS TB_Vinculo_Floor_Share (
    codCategoria INTEGER,
    codLoja INTEGER,
    codMarca INTEGER,
    desCategoria TEXT,
    desMarca TEXT
);

CREATE TABLE IF NOT EXISTS Tb_Vinculo_Infomerchan (
    codLoja INTEGER,
    codInfomerchan INTEGER,
    codSku INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Vinculo_Loja_Paredao (
    codLoja INTEGER,
    codParedao INTEGER
);

CREATE TABLE IF NOT EXISTS TB_Vinculo_PositivacaoPop (
    codLoja INTEGER,
    codPositivacaoPop INTEGER,
    desPositivacaoPop TEXT
);
